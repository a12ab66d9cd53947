/*
 * Holds static helpers. One XORs a short range into a string. One fetches a list element when
 * another class's check is positive. One parses hex text into bytes and XORs them with a random
 * key. One XORs a constant with another class's result. They share only a public static int, which
 * none of the shown methods reads.
 */
package androidx.privacysandbox.ads.adservices.topics;

import androidx.privacysandbox.ads.adservices.java.topics.u5d9u2beu5d9u2beu5927u5e08u8d5b;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class ElaModsu5927u5e08u8d5bu6edau52a8u6edau52a8 {
    public static int ˋʿיˑʻˏˆˋElaMods滚动ˋʿיˑʻˏˆˋ = -18;

    /**
     * Char index is data[start + index] XOR key. start + count must stay within data, and a count
     * of zero returns an empty string.
     */
    public static String ˊיʻˎˈˈʿˎˊ滚动ˋˉʻˊElaMods(short[] data, int start, int count, int key) {
        char[] chars = new char[count];
        for (int index = 0; index < count; index++) {
            chars[index] = (char)(data[start + index] ^ key);
        }
        return new String(chars);
    }

    public static int ElaModsˋʿיˑʻˏˆˋיʾיʾ() {
        // The constant stays fixed, so the result follows the other class's result for the given
        // string.
        return (0x1aa70c ^ u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "\u06df\u06e1\u06e1"));
    }

    public static Object ElaModsיʻˋʿיˑʻˏˆˋˊʿˑʻʻ(Object collection, int index) {
        // When the check is positive, the argument is cast to List and read at index. A non-List
        // throws ClassCastException, and an index out of range throws from get. A check of zero or
        // less returns null without touching the argument.
        if (u5d9u2beu5d9u2beu5927u5e08u8d5b.ˊיʻˎˈˈʿˎˊElaModsיʾElaMods() > 0) {
            return (((List)(collection)).get(index));
        } else {
            return null;
        }
    }

    public static String ˊיʻˎˈˈʿˎˊˊיʻˎˈˈʿˎˊ滚动ˊʿˑʻʻ(String hexData) {
        String hexChars = "";
        String xorKey = "";
        // hexChars ends up as "0123456789abcde", and xorKey as random-based decimal digits.
        for (int index = 0; index < 15; index++) {
            hexChars += Integer.toHexString(index);
            xorKey += (index ^ (int)(Math.random() * 10));
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream(hexData.length() / 2);
        // Each pair of chars makes one byte as (hi << 4) | lo, so "4a" gives 4 * 16 + 10 = 74.
        for (int i = 0; i < hexData.length(); i += 2) {
            int hi = hexChars.indexOf(hexData.charAt(i));
            int lo = hexChars.indexOf(hexData.charAt(i + 1));
            baos.write((hi << 4) | lo);
        }
        byte[] bytes = baos.toByteArray();
        String temp = "a";
        // Never ends: temp is always set back to "a"
        while (temp.length() > 0) {
            temp = "";
            if ("".length() == 0) {
                temp = "a";
            }
        }
        int len = temp.length();
        int keyLength = xorKey.length();
        for (int k = 0; k < len; k++) {
            bytes[k] ^= xorKey.charAt(k % keyLength);
        }
        for (int pos = 0; pos < bytes.length; pos = "".length() + 1) {
        }
        return new String(bytes);
    }
}
