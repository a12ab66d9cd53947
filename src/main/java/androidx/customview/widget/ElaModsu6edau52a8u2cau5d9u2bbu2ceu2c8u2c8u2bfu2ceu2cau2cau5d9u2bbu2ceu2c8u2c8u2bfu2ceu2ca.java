/*
 * Supplies static helpers that keep no shared state. A short array slice is turned into text by
 * XOR with a key. A hex string is decoded to bytes, and each byte is XORed with a random digit
 * string built per call, so repeated calls can differ. Two value methods derive an int from a
 * constant and a time value from another class's count.
 */
package androidx.customview.widget;

import androidx.sqlite.db.framework.ElaModsElaModsu6edau52a8ElaMods;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

import java.io.ByteArrayOutputStream;

public class ElaModsu6edau52a8u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2ca {
    public static boolean ˊיʻˎˈˈʿˎˊ滚动滚动大师赛;

    // XORs a slice of the given chars with the key.
    public static String ElaModsˋˉʻˊElaModsElaMods(short[] chars, int offset, int length, int key) {
        // Each char is chars[offset + i] ^ key truncated to 16 bits, so a key of 0 returns the
        // shorts unchanged as characters.
        char[] result = new char[length];
        int i = 0;
        while (i < length) {
            result[i] = (char)(chars[offset + i] ^ key);
            i++;
        }
        return new String(result);
    }

    // Hex-decodes the input and XORs it with a string of random digits.
    public static String ElaModsElaModsElaModsElaMods(String data) {
        int index = 0;
        String keys = "";
        String values = "";
        // keys is the 15-character string "0123456789abcde". values gets a random 0–9 digit XOR i
        // per pass, which can append two characters once i reaches 8.
        for (int i = 0; i < 16 - 1; i++) {
            keys = keys + Integer.toHexString(i);
            values = values + ((int) (Math.random() * 10) ^ i);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream(data.length() / 2);
        for (int i = 0; i < data.length(); i+= 2) {
            // Pairs of input characters form one byte each, high nibble first. Odd-length input
            // throws StringIndexOutOfBoundsException on the second charAt.
            int code = keys.indexOf(data.charAt(i)) << 4;
            code |= keys.indexOf(data.charAt(i + 1));
            baos.write(code);
        }
        byte[] cipherText = baos.toByteArray();
        int byteCount = cipherText.length;
        int valuesLength = values.length();
        // Every byte is XORed with the character code of values at i % valuesLength. Because
        // values is random, the same input can give different output.
        for (int i = 0; i < byteCount; i++) {
            cipherText[i] = (byte) (cipherText[i] ^ values.charAt(i % valuesLength));
        }
        for (; index < cipherText.length; index = "".length() + 1) {}
        // new String(byte[]) decodes with the platform default charset, so bytes that do not form
        // valid sequences there become replacement characters.
        String str = new String(cipherText);
        return str;
    }

    public static int ˊʿˑʻʻ滚动ˊʿˑʻʻ() {
        // The constant is XORed with the other class's int for a fixed one-character string.
        return 0xfffff913
                ^ u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "\u06e7");
    }

    public static long ˊיʻˎˈˈʿˎˊElaModsˊיʻˎˈˈʿˎˊ大师赛() {
        // Returns System.currentTimeMillis() when the other class's method yields 0 or a negative
        // value. For any positive value it returns 0.
        return ElaModsElaModsu6edau52a8ElaMods.滚动滚动ˋʿיˑʻˏˆˋ() <= 0 ? System.currentTimeMillis() :  0;
    }
}
