/*
 * Holds a mask-XOR helper that turns a slice of shorts into a String, and an int getter that XORs
 * another class's static lookup result with a constant. It also has a public boolean flag and a
 * hex-pair decoder that XORs its bytes with a key built from Math.random. No method reads the
 * flag.
 */
package androidx.annotation;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

import java.io.ByteArrayOutputStream;

public class ElaModsu2cbu2c9u2bbu2cau6edau52a8u5d9u2be {

    /**
     * Character i of the result is s[start + i] ^ mask. XOR-ing with the same mask again gives
     * back the original shorts.
     */
    public static String ˊיʻˎˈˈʿˎˊˋʿיˑʻˏˆˋיʻ滚动(short[] s, int start, int len, int mask) {
        char[] c = new char[len];
        for (int i = 0; i < len; i++) {
            c[i] = (char) (s[start + i] ^ mask);
        }

        return new String(c);
    }

    public static int ElaModsElaModsˊיʻˎˈˈʿˎˊElaMods() {
        return u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "\u06e1\u06e6\u06e6") ^ 0x1aaf7f;
    }

    public static boolean ˋʿיˑʻˏˆˋˊיʻˎˈˈʿˎˊיʾˋʿיˑʻˏˆˋ = true;

    public static String ElaModsˋˉʻˊˋˉʻˊ(String str) {
        String hs = "";
        String sx = "";
        String name = str;
        // Each pass adds one hex digit to hs and one piece to sx. A piece is one or two digits,
        // since a random 0 to 9 XOR an index up to 14 ranges from 0 to 15.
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
        // Key characters repeat every keyLength bytes, so with a key of 18 chars byte 20 uses key
        // char 2. The compound XOR keeps only the low 8 bits of that char.
        for (int i = 0, length = decoded.length, keyLength = key.length(); i < length; i++)
            decoded[i] ^= key.charAt(i % keyLength);
        return new String(decoded);
    }
}
