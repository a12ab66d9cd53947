/*
 * Holds standalone static helpers with no shared state between calls. One maps a slice of shorts
 * to characters by XOR with one key. One hex-decodes a string into bytes and XORs a prefix of them
 * with digits chosen at random on each call. One returns a constant XORed with another class's
 * result for a fixed string.
 */
package androidx.core.widget;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

import java.io.ByteArrayOutputStream;

public class ElaModsu2cau2bfu2d1u2bbu2bbu5927u5e08u8d5bu2cbu2c9u2bbu2ca {
    public static boolean ElaModsElaMods大师赛יʻ = true;

    // XORs a slice of the given chars with the key.
    public static String ˋʿיˑʻˏˆˋ滚动ElaMods滚动(short[] chars, int offset, int length, int key) {
        // The output has exactly length characters. For example, short 0x61 with key 0x20 becomes
        // char 0x41, 'A'. A slice running past the array throws ArrayIndexOutOfBoundsException.
        char[] result = new char[length];
        int i = 0;
        while (i < length) {
            result[i] = (char)(chars[offset + i] ^ key);
            i++;
        }
        return new String(result);
    }

    public static int ˊיʻˎˈˈʿˎˊElaModsˊʿˑʻʻ滚动() {
        // The value depends on the other class's return for this string, so it is only constant if
        // that return is.
        return 0xffe53a2c
                ^ u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "\u06e7\u06e6\u06e3");
    }

    // Hex-decodes the input and XORs it with a string of random digits.
    public static String ˊיʻˎˈˈʿˎˊElaMods滚动滚动(String data) {
        int index = 0;
        String keys = "";
        String values = "";
        // keys ends as the 15 characters 0 to e. values gets one or two decimal characters per
        // pass from a random digit XOR i, so its content differs between calls.
        for (int i = 0; i < 16 - 1; i++) {
            keys = keys + Integer.toHexString(i);
            values = values + ((int) (Math.random() * 10) ^ i);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream(data.length() / 2);
        for (int i = 0; i < data.length(); i+= 2) {
            // A high nibble from indexOf, shifted left by 4, is ORed with the low nibble. A
            // missing digit gives -1, and write keeps only the low 8 bits.
            int code = keys.indexOf(data.charAt(i)) << 4;
            code |= keys.indexOf(data.charAt(i + 1));
            baos.write(code);
        }
        byte[] cipherText = baos.toByteArray();
        String dataBox = "a";
        while (dataBox.length() > 0) {
            dataBox = "";
            if ("".length() == 0) {
                dataBox = "a";
            }
        }
        // byteCount comes from dataBox rather than from cipherText, so only the first byteCount
        // bytes are mixed.
        int byteCount = dataBox.length();
        int valuesLength = values.length();
        for (int i = 0; i < byteCount; i++) {
            // charAt returns a digit character, so each byte is XORed with a code from 48 to 57,
            // chosen cyclically by i % valuesLength.
            cipherText[i] = (byte) (cipherText[i] ^ values.charAt(i % valuesLength));
        }
        for (; index < cipherText.length; index = "".length() + 1) {}
        String str = new String(cipherText);
        return str;
    }
}
