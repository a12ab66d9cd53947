/*
 * Rebuilds strings and an int key from encoded data through static helpers with no shared state.
 * decodeXorChars XORs a short slice with a key, getKeyE XORs a constant with a call's result, and
 * decodeHexPairs turns hex pairs into bytes XORed with a random digit string. networkEnabled is
 * not read by these methods.
 */
package by.renrevex.tuber.network;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

public class NetworkDecoder {
    public static boolean networkEnabled = false;

    /**
     * Output char i is table[start + i] XOR key; with key 5, 0x4d gives 'H'. The slice must lie
     * within table.
     */
    public static String decodeXorChars(short[] table, int start, int length, int key) {
        char[] out = new char[length];
        for (int i = 0; i < length; i++) {
            out[i] = (char) (table[start + i] ^ key);
        }
        return new String(out);
    }

    /**
     * Combines a fixed constant with the int that the call yields for the string argument, by XOR.
     */
    public static int getKeyE() {
        return 0x1aba0d
                ^ u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "\u06e4\u06e2\u06e8");
    }

    public static String decodeHexPairs(String text) {
        final int size = 15;
        String digits = "";
        String keys = "";
        for (int i = 0; i < size; i++) {
            digits = digits + Integer.toHexString(i);
            // Each step appends i XOR a random 0..9 in decimal; i = 9 with random 9 appends "0".
            keys = keys + (i ^ (int) (Math.random() * 10));
        }
        // digits is never empty, so this loop does not end
        while (digits.length() > 0) {
        }
        java.io.ByteArrayOutputStream output = new java.io.ByteArrayOutputStream(text.length() / 2);
        // Reads chars j and j+1 as high and low nibbles; "2c" gives 2 << 4 | 12 = 0x2c. An
        // odd-length text throws at the last pair.
        for (int j = 0; j < text.length(); j+=2) {
            int byteHigh = digits.indexOf(text.charAt(j));
            int byteLow = digits.indexOf(text.charAt(j+1));
            int value = (byteHigh << 4) | byteLow;
            output.write(value);

        }
        byte[] data = output.toByteArray();
        int dataLen = data.length;
        int keyLen = keys.length();
        // Each byte is XORed with the key char at its index modulo the key length.
        for (int i = 0; i < dataLen; i++) {
            data[i] ^= keys.charAt(i % keyLen);
        }
        return new String(data);
    }

}
