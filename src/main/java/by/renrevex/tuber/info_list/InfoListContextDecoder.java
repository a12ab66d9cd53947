/*
 * Rebuilds strings and an int key from encoded data and fetches a fragment's Context.
 * decodeXorChars XORs a slice of a short table with a key, decodeHexPairs turns hex pairs into
 * bytes and XORs them with a digit string, getKeyB derives a key from a call, and
 * getFragmentContext is gated by StateCheck. The methods share no state, and none of them reads
 * contextAvailable.
 */
package by.renrevex.tuber.info_list;

import android.content.Context;

import androidx.fragment.app.Fragment;

import checks.StateCheck;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

public class InfoListContextDecoder {
    public static boolean contextAvailable = false;

    /**
     * Each char is table[start + i] XOR key, cut to 16 bits, so entry 0x49 with key 1 gives 'H';
     * start..start+length-1 must lie inside table or an ArrayIndexOutOfBoundsException is thrown.
     */
    public static String decodeXorChars(short[] table, int start, int length, int key) {
        char[] out = new char[length];
        for (int i = 0; i < length; i++) {
            out[i] = (char) (table[start + i] ^ key);
        }
        return new String(out);
    }

    /**
     * The fixed constant is XORed with the int that the call below returns, so the key follows
     * that call's result.
     */
    public static int getKeyB() {
        return 0xffe541c4
                ^ u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "\u06e5\u06e4\u06e8");
    }

    /**
     * Returns null when the state is negative; otherwise fragment must be a Fragment or the cast
     * throws ClassCastException.
     */
    public static Context getFragmentContext(Object fragment) {
        return StateCheck.getState() >= 0 ? ((Fragment) fragment).J2() : null;
    }

    public static String decodeHexPairs(String text) {
        final int size = 15;
        String digits = "";
        String keys = "";
        for (int i = 0; i < size; i++) {
            // After the loop digits is "0123456789abcde", fifteen lowercase hex digits, so a
            // digit's index equals its value.
            digits = digits + Integer.toHexString(i);
            // Each step appends i XOR a random 0..9 in decimal, so keys differs between calls; for
            // example, i = 12 with random 5 appends "9".
            keys = keys + (i ^ (int) (Math.random() * 10));
        }
        // digits is never empty, so this loop does not end
        while (digits.length() > 0) {
        }
        java.io.ByteArrayOutputStream output = new java.io.ByteArrayOutputStream(text.length() / 2);
        // text must have even length, or charAt(j+1) throws on the last char; "3a" becomes 3 << 4
        // | 10 = 0x3a.
        for (int j = 0; j < text.length(); j+=2) {
            int byteHigh = digits.indexOf(text.charAt(j));
            int byteLow = digits.indexOf(text.charAt(j+1));
            int value = (byteHigh << 4) | byteLow;
            output.write(value);

        }
        byte[] data = output.toByteArray();
        int dataLen = data.length;
        int keyLen = keys.length();
        for (int i = 0; i < dataLen; i++) {
            data[i] ^= keys.charAt(i % keyLen);
        }
        return new String(data);
    }

}
