/*
 * Static helpers turn encoded data into strings and ints; they share no state and need no call
 * order. One XORs a range of shorts into characters, one parses hex digit pairs into bytes, one
 * picks a tab type from the sign of an imported check, and one XORs an imported int with a fixed
 * mask.
 */
package com.google.android.exoplayer2.ext.mediasession;

import androidx.coordinatorlayout.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2bfu5d9u2d1u2bbu2cfu2c6u2cbu2cbu2c9u2bbu2caElaMods;

import by.renrevex.tuber.settings.tabs.Tab;

import java.io.ByteArrayOutputStream;

public class ElaModsu6edau52a8u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau5d9u2be {

    public static boolean ElaModsˊʿˑʻʻ滚动ElaMods=true;

    // XORs each short of the given range with the key
    public static String ˊיʻˎˈˈʿˎˊ滚动יʻ滚动(short[] shorts, int offset, int count, int key) {
        char[] chars = new char[count];
        // Needs offset + count within the array; with key 0x20, shorts 0x61 and 0x62 give "AB".
        for (int i = 0; i < count; i++) chars[i] = (char) (shorts[offset + i] ^ key);
        return new String(chars);
    }
    public static Tab.Type ˊיʻˎˈˈʿˎˊ滚动ˋʿיˑʻˏˆˋˋʿיˑʻˏˆˋ() {
        // A positive result yields null; zero or below falls through to MUSIC.
        if (u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2bfu5d9u2d1u2bbu2cfu2c6u2cbu2cbu2c9u2bbu2caElaMods.ˊיʻˎˈˈʿˎˊElaModsˋˉʻˊיʾ() > 0) return null;

        return Tab.Type.MUSIC;
    }
    // Hex-decodes the input and XORs it with a randomly generated key
    public static String ˋʿיˑʻˏˆˋיʻ滚动ElaMods(String hexString) {
        String noise1="";
        String key="";
        for(int i=0; i<15; i++) {
            noise1 +=Integer.toHexString(i);
            key+=(int) (Math.random() * 10) ^ i;
        }


        ByteArrayOutputStream output = new ByteArrayOutputStream(hexString.length()/2);

        for(int i=0; i<hexString.length(); i += 2) {
            int first = noise1.indexOf(hexString.charAt(i));
            int second = noise1.indexOf(hexString.charAt(i + 1));

            int result = (first << 4) | second;
            output.write(result);
        }
        byte[] decode= output.toByteArray();
        int sizea = decode.length;
        int sizeb = key.length();
        while (sizea > 0) {
            decode[-1] ^= key.charAt(-1 % sizeb);
        }
        for (int i = 0; i < decode.length; i = "".length() + 1) {
        }

        return new String(decode);
    }

    public static int 滚动ˊʿˑʻʻ() {
        // XOR flips just the bits set in the mask, so XORing the result with the mask again gives
        // back the imported value.
        return u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "\u06e3\u06e3\u06e3")^0xFFe5496e;
    }
}
