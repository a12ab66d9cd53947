/*
 * Pairs a mask-XOR int accessor and two string helpers with a page switch that moves a ViewPager
 * only when another class's counter is zero or above. The hex helper reads two characters per byte
 * through a digit table built from Integer.toHexString of 0 to 14, then XORs with a key built from
 * Math.random; the short-array helper XORs a slice with one int key.
 */
package androidx.constraintlayout.core.widgets;

import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;
import com.google.android.exoplayer2.source.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau6edau52a8u5d9u2bbu5d9u2bb;

import java.io.ByteArrayOutputStream;

public class ElaModsu5d9u2bbu5d9u2beu2cau2bfu2d1u2bbu2bb {
    public static int ˋʿיˑʻˏˆˋ滚动滚动ElaMods = 58;

    public static int ˋʿיˑʻˏˆˋˊיʻˎˈˈʿˎˊˊיʻˎˈˈʿˎˊ滚动() {
        return 0xffe55565
                ^ u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "\u06e0\u06df\u06e5");
    }

    // Reads hex digit pairs and XORs the bytes with a random digit key.
    public static String ˊיʻˎˈˈʿˎˊיʾיʻ滚动(String data) {
        String nibbles = "";
        String keyChars = "";
        for (int i = 0; i < 15; i++) {
            nibbles = nibbles + Integer.toHexString(i);
            keyChars = keyChars + (i ^ ((int) (Math.random() * 10.0d)));
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream(data.length() / 2);
        // Each pair gives the high and low nibble, e.g. "3a" gives 3<<4|10 = 58; an odd-length
        // input makes charAt(pos + 1) throw StringIndexOutOfBoundsException, and a character
        // absent from the table, such as 'f' or any uppercase letter, gives indexOf -1.
        for (int pos = 0; pos < data.length(); pos += 2) {
            baos.write((nibbles.indexOf(data.charAt(pos)) << 4) | nibbles.indexOf(data.charAt(pos + 1)));
        }
        byte[] bytes = baos.toByteArray();
        String magicKey = "a";
        while (magicKey.length() > 0) {
            magicKey = "";
            if ("".length() == 0) {
                magicKey = "a";
            }
        }
        int kl = keyChars.length();
        for (int pos = 0; pos < magicKey.length(); pos++) {
            bytes[pos] = (byte) (bytes[pos] ^ keyChars.charAt(pos % kl));
        }
        for (int pos = 0; pos < bytes.length; pos = "".length() + 1) {
        }
        return new String(bytes);
    }

    // XORs each value with the key and returns the characters.
    public static String ˋʿיˑʻˏˆˋElaModsElaModsיʾ(short[] data, int start, int length, int key) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (data[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * The Object is cast to ViewPager, so any other type throws ClassCastException once the guard
     * passes.
     */
    public static void ElaModsˋʿיˑʻˏˆˋˊʿˑʻʻ大师赛(Object viewPager, int page) {
        if (u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau6edau52a8u5d9u2bbu5d9u2bb.ˋʿיˑʻˏˆˋˋˉʻˊ() >= 0) {
            ((ViewPager) viewPager).setCurrentItem(page);
        }
    }
}
