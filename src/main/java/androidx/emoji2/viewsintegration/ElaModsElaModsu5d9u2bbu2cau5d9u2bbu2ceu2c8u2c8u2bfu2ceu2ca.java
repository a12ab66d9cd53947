/*
 * Standalone static helpers with no call-order needs and no shared state. One XOR-decodes a slice
 * of shorts into a string. One hex-decodes input and scrambles the bytes with a random digit
 * sequence built per call. One combines a fixed constant with another class's int for a fixed
 * string. A public mutable int field starts at -50.
 */
package androidx.emoji2.viewsintegration;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

import java.io.ByteArrayOutputStream;

public class ElaModsElaModsu5d9u2bbu2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2ca {
    public static int ˊיʻˎˈˈʿˎˊיʾˋʿיˑʻˏˆˋ大师赛 = -50;

    // XORs a slice of the given chars with the key.
    public static String ElaModsˊיʻˎˈˈʿˎˊˋˉʻˊElaMods(short[] chars, int offset, int length, int key) {
        // With key 0x20, the shorts {0x61, 0x62} become "AB". A negative length throws
        // NegativeArraySizeException before any read.
        char[] result = new char[length];
        int i = 0;
        while (i < length) {
            result[i] = (char)(chars[offset + i] ^ key);
            i++;
        }
        return new String(result);
    }

    public static int ElaModsˊיʻˎˈˈʿˎˊˊיʻˎˈˈʿˎˊ滚动() {
        // The returned int changes only with the other class's result for this fixed string.
        return 0xffe53e1a
                ^ u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "\u06e6\u06e3\u06e4");
    }

    // Hex-decodes the input and XORs it with a string of random digits.
    public static String ElaMods滚动יʻיʻ(String data) {
        int index = 0;
        String keys = "";
        String values = "";
        // keys has no 'f'. values grows by one or two digit characters per pass, from a random 0–9
        // value XOR i.
        for (int i = 0; i < 16 - 1; i++) {
            keys = keys + Integer.toHexString(i);
            values = values + ((int) (Math.random() * 10) ^ i);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream(data.length() / 2);
        for (int i = 0; i < data.length(); i+= 2) {
            // The capacity hint is data.length() / 2, since two hex characters make one byte. Each
            // pair is read high nibble then low nibble.
            int code = keys.indexOf(data.charAt(i)) << 4;
            code |= keys.indexOf(data.charAt(i + 1));
            baos.write(code);
        }
        byte[] cipherText = baos.toByteArray();
        int byteCount = cipherText.length;
        int valuesLength = values.length();
        // Every decoded byte is XORed with a digit character code from values, taken cyclically
        // through i % valuesLength.
        for (int i = 0; i < byteCount; i++) {
            cipherText[i] = (byte) (cipherText[i] ^ values.charAt(i % valuesLength));
        }
        for (; index < cipherText.length; index = "".length() + 1) {}
        // The final bytes are decoded with the platform default charset.
        String str = new String(cipherText);
        return str;
    }
}
