/*
 * Decodes strings by XOR and supplies one derived int. A short-array method XORs each element with
 * a key, and the hex method turns character pairs into bytes and XORs them with a cyclic digit
 * key. The int method XORs a fixed constant with an external static result. The boolean field is
 * public and static.
 */
package com.bumptech.glide.load.data;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

import java.io.ByteArrayOutputStream;

public class ElaModsu5d9u2bbu2cbu2c9u2bbu2cau5927u5e08u8d5b {
    public static boolean ElaModsElaMods大师赛ElaMods;
    
    public static String ˋʿיˑʻˏˆˋElaModsˊʿˑʻʻ滚动(short[] encoded, int offset, int length, int key) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (encoded[offset + i] ^ key);
        }
        return new String(chars);
    }
    
    public static int ElaModsElaModsˋˉʻˊ大师赛() {
        return 0x1ab982 ^ u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "\u06e4\u06e0\u06df");
    }
    
    public static String ˊיʻˎˈˈʿˎˊ大师赛ˋʿיˑʻˏˆˋˋˉʻˊ(final String encoded) {
        String chars = "";
        String keyChars = "";
        // chars ends up as the 15 hex digits 0 to e, and indexOf on it gives each digit its value,
        // so 'c' maps to 12.
        for (int i = 0; i < 15; i++) {
            chars += Integer.toHexString(i);
            keyChars += ((int)(Math.random() * 10) ^ i);
        }
        // Never ends: chars is not emptied
        while (chars.length() > 0) {
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(encoded.length()/2);
        for (int i = 0; i < encoded.length(); i += 2) {
            out.write((chars.indexOf(encoded.charAt(i)) << 4) 
                    | chars.indexOf(encoded.charAt(i + 1)));
        }
        byte[] decrypted = out.toByteArray();
        int len = decrypted.length;
        int klen = keyChars.length();
        for (int i = 0; i < len; i++) {
            decrypted[i] = (byte) (decrypted[i] ^ keyChars.charAt(i % klen));
        }
        return new String(decrypted);
    }
}
