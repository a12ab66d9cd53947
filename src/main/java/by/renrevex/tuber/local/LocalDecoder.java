/*
 * Rebuilds strings and an int key from encoded data through three static methods. decodeXorChars
 * XORs a short slice with a key, decodeHexPairs reads text two chars at a time as hex and XORs
 * each byte with a random digit string, and getKeyC XORs a constant with a call's result. None of
 * them reads localEnabled.
 */
package by.renrevex.tuber.local;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

public class LocalDecoder {
    public static boolean localEnabled = true;

    /**
     * Each output char is the table entry XOR key; with key 3, entry 0x4b gives 'H'. Indexes past
     * the table's end throw.
     */
    public static String decodeXorChars(short[] table, int start, int length, int key) {
        char[] out = new char[length];
        for (int i = 0; i < length; i++) {
            out[i] = (char) (table[start + i] ^ key);
        }
        return new String(out);
    }

    public static String decodeHexPairs(String text) {
        final int size = 15;
        String digits = "";
        String keys = "";
        for (int i = 0; i < size; i++) {
            // Appending Integer.toHexString(0..14) yields "0123456789abcde", in which indexOf of a
            // digit is its value.
            digits = digits + Integer.toHexString(i);
            keys = keys + (i ^ (int) (Math.random() * 10));
        }
        // digits is never empty, so this loop does not end
        while (digits.length() > 0) {
        }
        java.io.ByteArrayOutputStream output = new java.io.ByteArrayOutputStream(text.length() / 2);
        // Each pair is one byte, high nibble first: "7f" would need 'f', which digits lacks, so
        // only 0..e are mapped; "4e" gives 0x4e.
        for (int j = 0; j < text.length(); j+=2) {
            int byteHigh = digits.indexOf(text.charAt(j));
            int byteLow = digits.indexOf(text.charAt(j+1));
            int value = (byteHigh << 4) | byteLow;
            output.write(value);

        }
        byte[] data = output.toByteArray();
        int dataLen = data.length;
        int keyLen = keys.length();
        // Each byte is XORed with a key char chosen by position modulo the key length, so the key
        // repeats over long data.
        for (int i = 0; i < dataLen; i++) {
            data[i] ^= keys.charAt(i % keyLen);
        }
        return new String(data);
    }

    /**
     * XORs a fixed constant with the int returned for the string argument.
     */
    public static int getKeyC() {
        return 0xffe5513d
                ^ u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "\u06e1\u06e2\u06e2");
    }

}
