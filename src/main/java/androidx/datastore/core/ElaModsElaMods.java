/*
 * Static helpers with no state shared between methods. One decodes a slice of shorts by XOR with a
 * key. One yields an int from a constant and another class's static method. One hex-decodes a
 * string into bytes and XORs each byte cyclically with a randomly built digit string.
 */
package androidx.datastore.core;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

import java.io.ByteArrayOutputStream;

public class ElaModsElaMods {
    public static boolean יʾיʻˊיʻˎˈˈʿˎˊ = true;

    // XORs a slice of the given chars with the key.
    public static String ˋʿיˑʻˏˆˋˊיʻˎˈˈʿˎˊ滚动ˊʿˑʻʻ(short[] chars, int offset, int length, int key) {
        // The result length equals length and does not depend on the array size. The array must
        // hold offset + length elements, or the read throws ArrayIndexOutOfBoundsException.
        char[] result = new char[length];
        int i = 0;
        while (i < length) {
            result[i] = (char)(chars[offset + i] ^ key);
            i++;
        }
        return new String(result);
    }

    public static int ElaModsElaMods滚动ElaMods() {
        // The constant 0x1aaf10 is XORed with the other class's int for a fixed three-character
        // string.
        return 0x1aaf10
                ^ u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "\u06e1\u06e5\u06e6");
    }

    // Hex-decodes the input and XORs it with a string of random digits.
    public static String ElaModsˋˉʻˊElaModsˋˉʻˊ(String data) {
        int index = 0;
        String keys = "";
        String values = "";
        // Because Math.random drives values, the digit sequence and its length (15 to 30) change
        // on every call.
        for (int i = 0; i < 16 - 1; i++) {
            keys = keys + Integer.toHexString(i);
            values = values + ((int) (Math.random() * 10) ^ i);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream(data.length() / 2);
        for (int i = 0; i < data.length(); i+= 2) {
            // Letters outside 0–9 and a–e give -1 from indexOf. Combined with the shift and OR,
            // that can write an arbitrary low byte.
            int code = keys.indexOf(data.charAt(i)) << 4;
            code |= keys.indexOf(data.charAt(i + 1));
            baos.write(code);
        }
        byte[] cipherText = baos.toByteArray();
        int byteCount = cipherText.length;
        int valuesLength = values.length();
        // The XOR uses the digit character codes 48 to 57, wrapping i through values. For example,
        // at i = valuesLength the first character is reused.
        for (int i = 0; i < byteCount; i++) {
            cipherText[i] = (byte) (cipherText[i] ^ values.charAt(i % valuesLength));
        }
        for (; index < cipherText.length; index = "".length() + 1) {}
        String str = new String(cipherText);
        return str;
    }
}
