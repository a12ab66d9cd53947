/*
 * Holds static helpers that share no state beyond one public static flag. One rebuilds a string by
 * XOR-ing a run of shorts with one key. One turns hex text into bytes and XORs them with a key
 * built at random on each call. One returns a constant XOR-ed with another class's result. The
 * last one gates a Fragment lookup on an outside check.
 */
package androidx.preference.internal;

import android.content.Context;

import androidx.core.view.inputmethod.ElaModsu2cbu2c9u2bbu2cau6edau52a8ElaMods;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

import java.io.ByteArrayOutputStream;

public class ElaModsu2cau2bfu2d1u2bbu2bbu6edau52a8u2cbu2bfu5d9u2d1u2bbu2cfu2c6u2cb {
    public static boolean ElaModsˋʿיˑʻˏˆˋElaModsיʾ = true;

    /**
     * Each output char is data[offset + i] XOR key, cut to 16 bits, so a short of 0x41 with key 0
     * gives 'A'. offset + length must stay inside data or the loop throws
     * ArrayIndexOutOfBoundsException, and a length of zero returns an empty string.
     */
    public static String ElaModsˋˉʻˊˊיʻˎˈˈʿˎˊˋʿיˑʻˏˆˋ(short[] data, int offset, int length, int key) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char)(data[offset + i] ^ key);
        }
        return new String(chars);
    }

    public static int ElaModsˊʿˑʻʻˋʿיˑʻˏˆˋˋˉʻˊ() {
        // The result changes only when the other class's result for this fixed string changes,
        // since the constant stays the same.
        return (0x1ab664 ^ u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "\u06e3\u06e2\u06e5"));
    }

    public static String ElaModsיʾ滚动滚动(String hexData) {
        String hexChars = "";
        String xorKey = "";
        // hexChars becomes the lowercase symbols 0 through e, with no f. xorKey joins decimal
        // numbers made from i and Math.random, so the key differs from call to call.
        for (int i = 0; i < 15; i++) {
            hexChars += Integer.toHexString(i);
            xorKey += (i ^ (int)(Math.random() * 10));
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream(hexData.length() / 2);
        // Reads two chars per byte, so an odd-length input makes charAt(j + 1) throw.
        for (int j = 0; j < hexData.length(); j += 2) {
            int hi = hexChars.indexOf(hexData.charAt(j));
            int lo = hexChars.indexOf(hexData.charAt(j + 1));
            baos.write((hi << 4) | lo);
        }
        byte[] bytes = baos.toByteArray();
        int len = bytes.length;
        int keyLength = xorKey.length();
        // Indexes -1, so any non-empty input throws here
        while (len > 0) {
            bytes[-1] ^= xorKey.charAt(-1 % keyLength);
        }
        for (int pos = 0; pos < bytes.length; pos = "".length() + 1) {
        }
        return new String(bytes);
    }

    public static Context ˊיʻˎˈˈʿˎˊיʾ滚动ˊʿˑʻʻ(Object fragment) {
        // A positive result from the other class's check returns null. Otherwise the argument must
        // be a Fragment, or the cast throws ClassCastException.
        if (ElaModsu2cbu2c9u2bbu2cau6edau52a8ElaMods.ˋʿיˑʻˏˆˋˊיʻˎˈˈʿˎˊיʾˊʿˑʻʻ() > 0) {
            return null;
        } else {
            return ((Fragment)(fragment)).A0();
        }
    }
}
