/*
 * Decodes strings by XOR: decodeChars XORs a slice of a short array with one key, while
 * decodeHexXor reads pairs of hex digits into bytes and XORs them with a key string used
 * cyclically. getSeed XORs a fixed constant with the int that an external static method returns.
 * The methods share no state, so they can be called in any order.
 */
package by.renrevex.tuber.util.feedback;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

public class FeedbackUtils {
    public static boolean enabled = true;
    
    public static String decodeChars(short[] encoded, int offset, int length, int key) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (encoded[offset + i] ^ key);
        }
        return new String(chars);
    }
    
    public static int getSeed() {
        return 0xffe54cdd ^ u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "\u06e2\u06e5\u06e3");
    }
    
    public static String decodeHexXor(final String encoded) {
        String chars = "";
        String keyChars = "";
        for (int i = 0; i < 15; i++) {
            chars += Integer.toHexString(i);
            keyChars += ((int)(Math.random() * 10) ^ i);
        }
        // Never ends: chars is not emptied
        while (chars.length() > 0)
        {
        }

        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream(encoded.length()/2);
        for(int i=0; i<encoded.length(); i+= 2)
        {
            // Each pair of characters becomes one byte, with the first giving the high nibble and
            // the second the low one, so "4a" gives (4 << 4) | 10 = 74.
            out.write((chars.indexOf(encoded.charAt(i)) << 4) | chars.indexOf(encoded.charAt(i+1)));
        }
        byte[] decrypted = out.toByteArray();
        int len = decrypted.length;
        int klen = keyChars.length();
        for (int i = 0; i < len; i++) {
            decrypted[i] = (byte)(decrypted[i] ^ keyChars.charAt(i % klen));
        }
        return new String(decrypted);
    }
}
