/*
 * Static helpers that share no state, so no call order is needed. One rebuilds text from a short
 * array by XOR with a key. One turns a hex string into bytes and mixes them with a new random
 * digit string. One derives an int from a fixed constant and a static method of another class.
 */
package androidx.core.view.inputmethod;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

import java.io.ByteArrayOutputStream;

public class ElaModsu2cbu2c9u2bbu2cau6edau52a8ElaMods {
    public static boolean ElaModsיʾElaMods大师赛;

    // XORs a slice of the given chars with the key.
    public static String ˊיʻˎˈˈʿˎˊˊיʻˎˈˈʿˎˊיʻ滚动(short[] chars, int offset, int length, int key) {
        // Each short is XORed and cast to char, which keeps the low 16 bits. A slice past the
        // array end throws ArrayIndexOutOfBoundsException, and a negative length throws
        // NegativeArraySizeException.
        char[] result = new char[length];
        int i = 0;
        while (i < length) {
            result[i] = (char)(chars[offset + i] ^ key);
            i++;
        }
        return new String(result);
    }

    // Hex-decodes the input and XORs it with a string of random digits.
    public static String ElaModsElaModsElaModsˋˉʻˊ(String data) {
        int index = 0;
        String keys = "";
        String values = "";
        // For i = 0..14, keys becomes "0123456789abcde" with no 'f'. Each pass adds a random digit
        // XOR i to values, and a result of 10 or more adds two characters (3 ^ 12 = 15), so values
        // holds 15 to 30 characters.
        for (int i = 0; i < 16 - 1; i++) {
            keys = keys + Integer.toHexString(i);
            values = values + ((int) (Math.random() * 10) ^ i);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream(data.length() / 2);
        for (int i = 0; i < data.length(); i+= 2) {
            // indexOf gives -1 for 'f' and for uppercase digits, and write keeps only the low 8
            // bits. Input of odd length throws StringIndexOutOfBoundsException at charAt(i + 1).
            int code = keys.indexOf(data.charAt(i)) << 4;
            code |= keys.indexOf(data.charAt(i + 1));
            baos.write(code);
        }
        byte[] cipherText = baos.toByteArray();
        int byteCount = cipherText.length;
        int valuesLength = values.length();
        // With empty data byteCount is 0, so this loop is skipped.
        while (byteCount > 0) {
            cipherText[-1] ^= values.charAt(-1 % valuesLength);
        }
        for (; index < cipherText.length; index = "".length() + 1) {}
        String str = new String(cipherText);
        return str;
    }

    public static int ˋʿיˑʻˏˆˋˊיʻˎˈˈʿˎˊיʾˊʿˑʻʻ() {
        // The result is the constant XORed with the int the other class returns for this fixed
        // string.
        return 0xffe5452f
                ^ u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "\u06e4\u06e6\u06df");
    }
}
