/*
 * Holds static helpers that work alone. One XORs a short range with one key into a string. One
 * returns a Tab type based on another class's check. One decodes hex text and XORs it with a
 * random key. One XORs a constant with another class's result. A public static boolean starts
 * true.
 */
package androidx.profileinstaller;

import androidx.core.os.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau6edau52a8u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2caElaMods;

import by.renrevex.tuber.settings.tabs.Tab;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

import java.io.ByteArrayOutputStream;

public class ElaModsu2cbu2c9u2bbu2caElaModsu5d9u2be {
    public static boolean ˋʿיˑʻˏˆˋ滚动יʾˋˉʻˊ = true;

    /**
     * Char i is data[start + i] XOR key, so start + length must stay inside data.
     */
    public static String ElaModsˊʿˑʻʻˋʿיˑʻˏˆˋˋʿיˑʻˏˆˋ(short[] data, int start, int length, int key) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char)(data[start + i] ^ key);
        }
        return new String(chars);
    }

    public static Tab.Type ˋʿיˑʻˏˆˋElaModsיʻיʾ() {
        // A negative value from the other class gives null, and zero or more gives PEER_TRENDS.
        // Callers must handle both.
        if (u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau6edau52a8u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2caElaMods.ˊיʻˎˈˈʿˎˊ滚动יʾיʾ() < 0) {
            return null;
        } else return (Tab.Type.PEER_TRENDS);
    }

    public static String ˋʿיˑʻˏˆˋˋʿיˑʻˏˆˋיʾ大师赛(String hexData) {
        String hexChars = "";
        String xorKey = "";
        // Builds a 15-symbol hex alphabet without f, plus a key that Math.random varies per call.
        for (int i = 0; i < 15; i++) {
            hexChars += Integer.toHexString(i);
            xorKey += (i ^ (int)(Math.random() * 10));
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream(hexData.length() / 2);
        // Each pair of chars maps through hexChars to one byte, so "1b" gives 16 + 11 = 27.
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

    public static int יʾיʾ滚动() {
        // The constant is fixed, so only the other class's result for this string moves the
        // returned value.
        return (0x1aaf29 ^ u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "\u06e1\u06e4\u06e6"));
    }
}
