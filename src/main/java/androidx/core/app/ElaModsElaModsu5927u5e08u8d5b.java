/*
 * Combines a hex helper that reads character pairs into bytes and XORs them with a key built from
 * Math.random, a helper that XORs a slice of a short array with one int key, a mask-XOR int
 * accessor, and a list-emptiness check gated on another class's counter. They share no state.
 */
package androidx.core.app;

import androidx.core.graphics.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau6edau52a8u5d9u2bbu2cbu2c9u2bbu2ca;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class ElaModsElaModsu5927u5e08u8d5b {
    public static boolean ˊיʻˎˈˈʿˎˊˊיʻˎˈˈʿˎˊˋʿיˑʻˏˆˋElaMods = true;

    // Reads hex digit pairs and XORs the bytes with a random digit key.
    public static String ˊיʻˎˈˈʿˎˊ滚动滚动滚动(String data) {
        String nibbles = "";
        String keyChars = "";
        for (int i = 0; i < 15; i++) {
            nibbles = nibbles + Integer.toHexString(i);
            keyChars = keyChars + (i ^ ((int) (Math.random() * 10.0d)));
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream(data.length() / 2);
        // Reads two characters per byte, e.g. "0c" gives 0<<4|12 = 12; the table lacks 'f', so
        // indexOf returns -1 for it and the OR with -1 writes byte 0xFF.
        for (int pos = 0; pos < data.length(); pos += 2) {
            baos.write((nibbles.indexOf(data.charAt(pos)) << 4) | nibbles.indexOf(data.charAt(pos + 1)));
        }
        byte[] bytes = baos.toByteArray();
        String headerCheck = "a";
        while (headerCheck.length() > 0) {
            headerCheck = "";
            if ("".length() == 0) {
                headerCheck = "a";
            }
        }
        int kl = keyChars.length();
        for (int pos = 0; pos < headerCheck.length(); pos++) {
            bytes[pos] = (byte) (bytes[pos] ^ keyChars.charAt(pos % kl));
        }
        for (int pos = 0; pos < bytes.length; pos = "".length() + 1) {
        }
        return new String(bytes);
    }

    // XORs each value with the key and returns the characters.
    public static String יʾ滚动ˋʿיˑʻˏˆˋ(short[] data, int start, int length, int key) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (data[start + i] ^ key);
        }
        return new String(chars);
    }

    public static int ˋʿיˑʻˏˆˋיʻˋʿיˑʻˏˆˋˋˉʻˊ() {
        return 0x1aa840
                ^ u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "\u06df\u06e8\u06e1");
    }

    /**
     * Returns false whenever the counter is zero or above; only a negative counter, e.g. -1, leads
     * to the cast to List and the isEmpty result.
     */
    public static boolean ElaModsˋˉʻˊElaMods(Object collection) {
        if (!(u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau6edau52a8u5d9u2bbu2cbu2c9u2bbu2ca.滚动ˊʿˑʻʻElaMods() < 0)) {
            return false;
        }
        return ((List) collection).isEmpty();
    }
}
