/*
 * Rebuilds strings and an int key from encoded data through three static methods that share no
 * state. decodeXorChars XORs a short slice with a key, getKeyA XORs a constant with a call's
 * result, and decodeHexXor builds a hex digit string and a random key string and XORs decoded
 * bytes with it.
 */
package by.renrevex.tuber.info_list;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

public class InfoListDecoder {
    public static int codecSeed = 0xffffffac;

    /**
     * Output char i is table[start + i] XOR key, narrowed to char; for example, 0x4a XOR 2 gives
     * 'H'. The slice must fit in table.
     */
    public static String decodeXorChars(short[] table, int start, int length, int key) {
        char[] out = new char[length];
        for (int i = 0; i < length; i++) {
            out[i] = (char) (table[start + i] ^ key);
        }
        return new String(out);
    }

    /**
     * The key is this constant XORed with the value the call returns for the string argument.
     */
    public static int getKeyA() {
        return 0x1abe37
                ^ u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "\u06e5\u06e7\u06e1");
    }

    public static String decodeHexXor(String text) {
        final int size = 15;
        String digits = "";
        String keys = "";
        // digits ends as "0123456789abcde"; keys gets one decimal number per i, from i XOR a
        // random value 0..9.
        for (int i = 0; i < size; i++) {
            digits = digits + Integer.toHexString(i);
            keys = keys + (i ^ (int) (Math.random() * 10));
        }
        java.io.ByteArrayOutputStream output = new java.io.ByteArrayOutputStream(text.length() / 2);
        // charAt(-2) throws for any non-empty text
        while (text.length() > 0) {
            int byteHigh = digits.indexOf(text.charAt(-2));
            int byteLow = digits.indexOf(text.charAt(-1));
            int value = (byteHigh << 4) | byteLow;
            output.write(value);
        }
        byte[] data = output.toByteArray();
        int dataLen = data.length;
        int keyLen = keys.length();
        // keys.charAt(i % keyLen) cycles through the key chars, so byte 20 takes the char at index
        // 20 % keyLen.
        for (int i = 0; i < dataLen; i++) {
            data[i] ^= keys.charAt(i % keyLen);
        }
        return new String(data);
    }

}
