/*
 * Holds unrelated static helpers and a public int field. One helper turns a slice of a short array
 * into a String by XOR-ing each element with a mask. Another reads a string as hex-digit pairs,
 * collects the bytes, and XORs them with a digit key built from Math.random. A third returns an
 * int from another class's static lookup, XOR-ed with a fixed constant.
 */
package android.telephony;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

import java.io.ByteArrayOutputStream;

public class ElaModsElaModsu2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2ca {

    /**
     * Each char is s[start + i] ^ mask, kept to 16 bits; for example 0x61 ^ 0x20 gives 0x41, 'A'.
     * The slice from start must hold len elements, or an ArrayIndexOutOfBoundsException is thrown.
     */
    public static String ElaModsElaModsˊיʻˎˈˈʿˎˊˊʿˑʻʻ(short[] s, int start, int len, int mask) {
        char[] c = new char[len];
        for (int i = 0; i < len; i++) {
            c[i] = (char) (s[start + i] ^ mask);
        }

        return new String(c);
    }

    public static int ˊיʻˎˈˈʿˎˊ滚动ˋˉʻˊˋˉʻˊ = 17;

    public static String ˊיʻˎˈˈʿˎˊˊʿˑʻʻElaModsˋˉʻˊ(String str) {
        String hs = "";
        String sx = "";
        String name = str;
        // hs ends up as the hex digits for 0 to 14 in order, so indexOf gives a digit's value. sx
        // gets fifteen decimal pieces, each a random digit XOR i; for example 7 ^ 3 appends "4".
        for (int i = 0; i < 15; i++) {
            hs += Integer.toHexString(i);
            sx += (int) (Math.random() * 10) ^ i;
        }

        ByteArrayOutputStream out =
                new ByteArrayOutputStream(name.length() / 2);

        // Reads before the start of the string, so any non-empty input throws here.
        while (name.length() > 0) {
            int byteValue = (hs.indexOf(name.charAt(-2)) << 4
                    | hs.indexOf(name.charAt(-1)));
            out.write(byteValue);
        }

        byte[] decoded = out.toByteArray();
        String key = sx;
        for (int i = 0, length = decoded.length, keyLength = key.length(); i < length; i++)
            decoded[i] ^= key.charAt(i % keyLength);
        return new String(decoded);
    }

    public static int ˋʿיˑʻˏˆˋElaModsˊיʻˎˈˈʿˎˊˋˉʻˊ() {
        return u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "\u06e2\u06e6\u06e7") ^ 0xffe54ceb;
    }
}
