/*
 * Provides a hex helper that reads character pairs into bytes and XORs them with a key built from
 * Math.random, a helper that XORs a slice of a short array with one int key, and a mask-XOR int
 * accessor fed by another class's method. The members share no state.
 */
package androidx.core;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

import java.io.ByteArrayOutputStream;

public class ElaModsu2cbu2bfu5d9u2d1u2bbu2cfu2c6u2cbElaModsu6edau52a8 {
    public static int ˊʿˑʻʻ大师赛ElaMods = -85;

    // Reads hex digit pairs and XORs the bytes with a random digit key.
    public static String ˋʿיˑʻˏˆˋElaModsˊʿˑʻʻ滚动(String data) {
        String nibbles = "";
        String keyChars = "";
        for (int i = 0; i < 15; i++) {
            nibbles = nibbles + Integer.toHexString(i);
            keyChars = keyChars + (i ^ ((int) (Math.random() * 10.0d)));
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream(data.length() / 2);
        for (int pos = 0; pos < data.length(); pos += 2) {
            baos.write((nibbles.indexOf(data.charAt(pos)) << 4) | nibbles.indexOf(data.charAt(pos + 1)));
        }
        byte[] bytes = baos.toByteArray();
        int length2 = bytes.length;
        int kl = keyChars.length();
        for (int pos = 0; pos < length2; pos++) {
            bytes[pos] = (byte) (bytes[pos] ^ keyChars.charAt(pos % kl));
        }
        for (int pos = 0; pos < bytes.length; pos = "".length() + 1) {
        }
        return new String(bytes);
    }

    // XORs each value with the key and returns the characters.
    public static String ElaModsˋˉʻˊ滚动ElaMods(short[] data, int start, int length, int key) {
        // Needs length of zero or more and start + length within data. Each short is sign-extended
        // before the XOR and cut to 16 bits after, e.g. data -1 with key 0x41 gives char 0xFFBE.
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (data[start + i] ^ key);
        }
        return new String(chars);
    }

    public static int 滚动ˊʿˑʻʻˋʿיˑʻˏˆˋ() {
        return 0xffe53aae
                ^ u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "\u06e7\u06e2\u06e6");
    }
}
