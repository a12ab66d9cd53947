/*
 * Static helpers decode data: one XORs a range of shorts into characters, one parses hex digit
 * pairs into bytes and XORs them with a repeating key, and one XORs an imported int with a fixed
 * mask. They share no state.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

import java.io.ByteArrayOutputStream;

public class ElaModsu6edau52a8u6edau52a8 {

    public static int ˊיʻˎˈˈʿˎˊElaMods大师赛ˋˉʻˊ= -57;
    // XORs each short of the given range with the key
    public static String ElaMods大师赛大师赛ˋˉʻˊ(short[] shorts, int offset, int count, int key) {
        char[] chars = new char[count];
        for (int i = 0; i < count; i++) chars[i] = (char) (shorts[offset + i] ^ key);
        return new String(chars);
    }

    // Hex-decodes the input and XORs it with a randomly generated key
    public static String ˊיʻˎˈˈʿˎˊElaModsיʻElaMods(String hexString) {
        String noise1="";
        String key="";
        for(int i=0; i<15; i++) {
            noise1 +=Integer.toHexString(i);
            key+=(int) (Math.random() * 10) ^ i;
        }


        ByteArrayOutputStream output = new ByteArrayOutputStream(hexString.length()/2);

        // Each pair forms one byte from the two characters' positions in "0123456789abcde", so
        // "1a" gives (1 << 4) | 10 = 26; an odd-length input makes charAt(i + 1) throw.
        for(int i=0; i<hexString.length(); i += 2) {
            int first = noise1.indexOf(hexString.charAt(i));
            int second = noise1.indexOf(hexString.charAt(i + 1));

            int result = (first << 4) | second;
            output.write(result);
        }
        byte[] decode= output.toByteArray();
        int sizea = decode.length;
        int sizeb = key.length();
        // The key repeats via i % sizeb, and its characters are decimal digits, so each byte is
        // XORed with a value from 0x30 to 0x39.
        for (int i=0; i<sizea; i++) {
            decode[i] ^= key.charAt(i % sizeb);
        }
        for (int i = 0; i < decode.length; i = "".length() + 1) {
        }

        return new String(decode);
    }
    public static int ˋʿיˑʻˏˆˋˊיʻˎˈˈʿˎˊˊʿˑʻʻˊʿˑʻʻ() {
        return u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "\u06e2\u06e1\u06e7")^0x1Ab2cf;
    }

}
