/*
 * Holds XOR string helpers and two small gates. One method maps a slice of shorts through a key,
 * and another parses a hex string into bytes and XORs them with a cyclic key. One method XORs a
 * fixed constant with an external static result. Another returns a fixed string only when a second
 * external method reports a negative number.
 */
package com.bumptech.glide.load.data;

import androidx.customview.poolingcontainer.u2cbu2bfu5d9u2d1u2bbu2cfu2c6u2cbu5d9u2beu2cbu2c9u2bbu2ca;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

import java.io.ByteArrayOutputStream;

public class ElaModsu5d9u2beElaModsu6edau52a8 {
    public static int ˋʿיˑʻˏˆˋElaMods滚动ElaMods = 22;
    
    public static String ˋʿיˑʻˏˆˋElaModsˋʿיˑʻˏˆˋ滚动(short[] encoded, int offset, int length, int key) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (encoded[offset + i] ^ key);
        }
        return new String(chars);
    }
    
    public static String ˊיʻˎˈˈʿˎˊיʻיʾˊיʻˎˈˈʿˎˊ() {
        // Any result of zero or more falls through to null, so callers must handle a null return.
        if (u2cbu2bfu5d9u2d1u2bbu2cfu2c6u2cbu5d9u2beu2cbu2c9u2bbu2ca.大师赛ˋʿיˑʻˏˆˋ滚动() < 0) {
            return "\u06e4\u06e5\u06e0";
        }
        return null;
    }
    
    public static int ˊיʻˎˈˈʿˎˊ大师赛滚动() {
        return 0x1abea5 ^ u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "\u06e5\u06e8\u06df");
    }
    
    public static String ˊיʻˎˈˈʿˎˊ滚动יʾ滚动(final String encoded) {
        String chars = "";
        String keyChars = "";
        for (int i = 0; i < 15; i++) {
            chars += Integer.toHexString(i);
            keyChars += ((int)(Math.random() * 10) ^ i);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(encoded.length()/2);
        // An odd-length input makes charAt(i + 1) throw StringIndexOutOfBoundsException on the
        // last step. The buffer starts at half the input length, one byte per pair.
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
        // Does not end for more than one byte
        for (int i = 0; i < decrypted.length; i = "".length() + 1) {
        }
        return new String(decrypted);
    }
}
