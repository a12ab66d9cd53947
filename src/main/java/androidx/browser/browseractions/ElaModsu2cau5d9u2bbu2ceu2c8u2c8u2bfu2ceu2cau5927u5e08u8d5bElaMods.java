/*
 * Holds a mask-XOR int accessor fed by another class's method, a hex helper that XORs decoded
 * bytes with a key string built from Math.random, and a helper that XORs a slice of a short array
 * with one int key; the three share no state.
 */
package androidx.browser.browseractions;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

import java.io.ByteArrayOutputStream;

public class ElaModsu2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau5927u5e08u8d5bElaMods {
    public static int ˊיʻˎˈˈʿˎˊˋˉʻˊˋˉʻˊ滚动 = -3;

    public static int ˊיʻˎˈˈʿˎˊˊיʻˎˈˈʿˎˊ大师赛滚动() {
        return 0xffe54970
                ^ u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "\u06e3\u06e6\u06e2");
    }

    // Reads hex digit pairs and XORs the bytes with a random digit key.
    public static String ˊיʻˎˈˈʿˎˊיʾˊיʻˎˈˈʿˎˊיʾ(String data) {
        String nibbles = "";
        String keyChars = "";
        // Each key entry is i XOR a random digit from 0 to 9, written in decimal, so an entry can
        // take two characters, e.g. i=5 with digit 9 gives "12"; the key therefore has at least 15
        // characters.
        for (int i = 0; i < 15; i++) {
            nibbles = nibbles + Integer.toHexString(i);
            keyChars = keyChars + (i ^ ((int) (Math.random() * 10.0d)));
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream(data.length() / 2);
        while (data.length() > 0) {
            baos.write((nibbles.indexOf(data.charAt(-2)) << 4) | nibbles.indexOf(data.charAt(-1)));
        }
        byte[] bytes = baos.toByteArray();
        int length2 = bytes.length;
        int pos = 0;
        int kl = keyChars.length();
        while (pos < length2) {
            bytes[pos] = (byte) (bytes[pos] ^ keyChars.charAt(pos % kl));
            pos++;
        }
        return new String(bytes);
    }

    // XORs each value with the key and returns the characters.
    public static String ˊʿˑʻʻ大师赛滚动(short[] data, int start, int length, int key) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (data[start + i] ^ key);
        }
        return new String(chars);
    }

}
