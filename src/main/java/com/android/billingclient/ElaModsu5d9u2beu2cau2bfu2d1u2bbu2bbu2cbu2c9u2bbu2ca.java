/*
 * Decodes strings with XOR in two ways and exposes one derived int. One method maps a slice of
 * shorts through a single key. Another parses a hex string into bytes, XORs byte i with key
 * character i modulo the key length, and builds the result with the platform default charset. The
 * int method XORs a fixed constant with an external static value.
 */
package com.android.billingclient;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

import java.io.ByteArrayOutputStream;

public class ElaModsu5d9u2beu2cau2bfu2d1u2bbu2bbu2cbu2c9u2bbu2ca {
    public static boolean ˊיʻˎˈˈʿˎˊיʻElaModsˋʿיˑʻˏˆˋ;
    
    public static String ElaModsˊיʻˎˈˈʿˎˊ大师赛ˊʿˑʻʻ(short[] encoded, int offset, int length, int key) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (encoded[offset + i] ^ key);
        }
        return new String(chars);
    }
    
    public static int ˊיʻˎˈˈʿˎˊיʻיʻˋˉʻˊ() {
        return 0xffe53a95 ^ u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "\u06e7\u06e1\u06e2");
    }
    
    public static String 大师赛ˊיʻˎˈˈʿˎˊ滚动(final String encoded) {
        String chars = "";
        String keyChars = "";
        for (int i = 0; i < 15; i++) {
            chars += Integer.toHexString(i);
            keyChars += ((int)(Math.random() * 10) ^ i);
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
            // The key characters are digit codes 48 to 57, and i % klen wraps around the key, so
            // with klen 20 the byte at index 20 reuses key character 0.
            decrypted[i] = (byte) (decrypted[i] ^ keyChars.charAt(i % klen));
        }
        // Does not end for more than one byte
        for (int i = 0; i < decrypted.length; i = "".length() + 1) {
        }
        return new String(decrypted);
    }
}
