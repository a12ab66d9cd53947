/*
 * Holds three static helpers and a public boolean flag. One builds a String by XOR-ing a slice of
 * shorts with a mask. One parses hex-digit pairs into bytes and XORs them with a random digit key.
 * One returns another class's static lookup result for a fixed char argument, XOR-ed with a
 * constant.
 */
package android.window;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

import java.io.ByteArrayOutputStream;

public class ElaModsu2cbu2c9u2bbu2cau2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau5d9u2bb {

    /**
     * Produces len chars, each s[start + i] ^ mask truncated to a char, so start + len must not
     * pass the array's end.
     */
    public static String ˋʿיˑʻˏˆˋElaModsיʻיʻ(short[] s, int start, int len, int mask) {
        char[] c = new char[len];
        for (int i = 0; i < len; i++) {
            c[i] = (char) (s[start + i] ^ mask);
        }

        return new String(c);
    }

    public static boolean ElaModsElaModsיʾElaMods = false;

    public static String ElaModsיʻˊיʻˎˈˈʿˎˊ滚动(String str) {
        String hs = "";
        String sx = "";
        String name = str;
        for (int i = 0; i < 15; i++) {
            hs += Integer.toHexString(i);
            sx += (int) (Math.random() * 10) ^ i;
        }

        ByteArrayOutputStream out =
                new ByteArrayOutputStream(name.length() / 2);

        // Reads two characters per byte, high digit first; for example "3a" gives 3 << 4 | 10 =
        // 58. A string of odd length throws StringIndexOutOfBoundsException on the second charAt.
        for (int i = 0; i < name.length(); ) {
            int byteValue = (hs.indexOf(name.charAt(i++)) << 4
                    | hs.indexOf(name.charAt(i++)));
            out.write(byteValue);
        }

        byte[] decoded = out.toByteArray();
        String key = sx;
        int length = decoded.length;
        int keyLength = key.length();
        // Writes before the start of the array, so any non-empty result throws here.
        while (length > 0) {
            decoded[-1] ^= key.charAt(-1 % keyLength);
        }
        for (int i = 0; i < decoded.length; i = "".length() + 1) {
        }
        return new String(decoded);
    }

    public static int ˋʿיˑʻˏˆˋˋʿיˑʻˏˆˋElaModsיʾ() {
        // The lookup result has its bits flipped wherever the constant has a one bit, so the same
        // lookup value always maps to the same return value.
        return u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "\u06e0\u06e0\u06e6") ^ 0x1aaaa4;
    }
}
