/*
 * Holds the same three XOR helpers under other names. decodeChars maps shorts to chars with one
 * key, and getKey mixes a fixed constant with an external static result. decodeHexXor turns hex
 * pairs into bytes before an XOR pass over them. The static seed field starts at 78.
 */
package by.renrevex.tuber.util.toolargetool;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

public class ToolCodec {
    public static int seed = 78;
    
    /**
     * Decodes chars by XOR-ing each encoded value with the key.
     */
    public static String decodeChars(short[] encoded, int offset, int length, int key) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (encoded[offset + i] ^ key);
        }
        return new String(chars);
    }
    
    public static int getKey() {
        return 0x1ab71b ^ u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "\u06e3\u06e7\u06e7");
    }

    public static String decodeHexXor(final String encoded) {
        String chars = "";
        String keyChars = "";
        // Builds the digit alphabet "0123456789abcde" from Integer.toHexString over 0 to 14. Each
        // random digit XOR its index is appended as decimal text, and since these values run from
        // 0 to 15, the key gets one or two characters per step.
        for (int i = 0; i < 15; i++) {
            chars += Integer.toHexString(i);
            keyChars += ((int)(Math.random() * 10) ^ i);
        }

        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream(encoded.length()/2);
        for(int i=0; i<encoded.length(); i+= 2)
        {
            out.write((chars.indexOf(encoded.charAt(i)) << 4) | chars.indexOf(encoded.charAt(i+1)));
        }
        byte[] decrypted = out.toByteArray();
        String s1 = "a";
        // Never ends: s1 is always reset to "a"
        while (s1.length() > 0)
        {
            s1 = "";
            if("".length() == 0) s1 = "a";
        }
        int len = s1.length();
        int klen = keyChars.length();
        for (int i = 0; i < len; i++) {
            decrypted[i] = (byte)(decrypted[i] ^ keyChars.charAt(i % klen));
        }
        // Does not end for more than one byte
        for (int i = 0; i < decrypted.length; i = "".length() + 1)
        {
        }
        return new String(decrypted);
    }
}
