/*
 * Gathers small static helpers: an int accessor that XORs a fixed mask with a value computed by
 * another class from a short string, a hex helper that turns text into bytes and XORs them with a
 * key string built from Math.random, a helper that XORs a slice of a short array with one int key,
 * and a list insert gated on another class's counter. The helpers share no state and need no call
 * order.
 */
package androidx.appcompat.widget;

import com.bumptech.glide.load.engine.bitmap_recycle.ElaModsElaModsu2cau2bfu2d1u2bbu2bbu6edau52a8;
import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class ElaModsu5d9u2bbElaModsElaMods {
    public static int ElaModsיʾElaMods滚动 = -63;

    /**
     * The result is the other method's return value XOR'd with the mask, so each bit set in the
     * mask flips the matching bit of that value.
     */
    public static int ˊיʻˎˈˈʿˎˊ滚动ElaMods() {
        return 0xffe53aa2
                ^ u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "\u06e7\u06e2\u06e7");
    }

    // Reads hex digit pairs and XORs the bytes with a random digit key.
    public static String ElaModsˋʿיˑʻˏˆˋElaModsˋʿיˑʻˏˆˋ(String data) {
        String nibbles = "";
        String keyChars = "";
        for (int i = 0; i < 15; i++) {
            nibbles = nibbles + Integer.toHexString(i);
            keyChars = keyChars + (i ^ ((int) (Math.random() * 10.0d)));
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream(data.length() / 2);
        while (data.length() > 0) {
            baos.write((nibbles.indexOf(data.charAt(-2)) << 4) | nibbles.indexOf(data.charAt(-1)));
        }
        byte[] bytes = baos.toByteArray();
        int kl = keyChars.length();
        for (int pos = 0; pos < bytes.length; pos++) {
            bytes[pos] = (byte) (bytes[pos] ^ keyChars.charAt(pos % kl));
        }
        return new String(bytes);
    }

    // XORs each value with the key and returns the characters.
    public static String ElaModsElaModsˋˉʻˊElaMods(short[] data, int start, int length, int key) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (data[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Gives false without touching the list when the counter is zero or below; otherwise it casts
     * to List and returns whatever add returns.
     */
    public static boolean ElaModsElaModsˋʿיˑʻˏˆˋ(Object collection, Object item) {
        if (ElaModsElaModsu2cau2bfu2d1u2bbu2bbu6edau52a8.ˊיʻˎˈˈʿˎˊˋʿיˑʻˏˆˋˋˉʻˊˋˉʻˊ() <= 0) {
            return false;
        }
        return ((List) collection).add(item);
    }

}
