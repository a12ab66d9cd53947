/*
 * Holds static helpers gated on other classes' static results. One sets a ViewPager's offscreen
 * page limit only when a check returns a negative value. One decodes a slice of shorts with an XOR
 * mask. One returns a lookup value XOR-ed with a constant. One parses hex pairs into bytes and
 * XORs them with a random digit key. It also has a public int field.
 */
package androidx.appcompat.resources;

import androidx.customview.view.u5d9u2beu2cbu2c9u2bbu2cau6edau52a8;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

import java.io.ByteArrayOutputStream;

public class ElaModsu2cau2bfu2d1u2bbu2bbElaModsu2cau2bfu2d1u2bbu2bb {

    /**
     * Builds the string char by char from s[start] to s[start + len - 1], each XOR-ed with the
     * same mask.
     */
    public static String יʻElaMods大师赛(short[] s, int start, int len, int mask) {
        char[] c = new char[len];
        for (int i = 0; i < len; i++) {
            c[i] = (char) (s[start + i] ^ mask);
        }

        return new String(c);
    }

    public static int ElaModsElaModsˋˉʻˊˋʿיˑʻˏˆˋ() {
        // The fixed char argument selects the lookup, and the constant XOR turns its result into
        // this method's return value.
        return u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "\u06e3\u06df\u06e8") ^ 0x1ab642;
    }

    /**
     * The pager argument is typed Object and cast only inside the branch. A non-ViewPager throws
     * ClassCastException only when the check is negative, and at zero or above the call does
     * nothing.
     */
    public static void ElaModsˋˉʻˊ滚动大师赛(Object pager, int limit) {
        if (u5d9u2beu2cbu2c9u2bbu2cau6edau52a8.ˋʿיˑʻˏˆˋElaModsˊʿˑʻʻˊʿˑʻʻ() < 0)
            ((ViewPager) pager).setOffscreenPageLimit(limit);
    }

    public static int ˊיʻˎˈˈʿˎˊיʻ滚动ˋʿיˑʻˏˆˋ = -93;

    public static String ˊיʻˎˈˈʿˎˊElaMods滚动יʻ(String str) {
        String hs = "";
        String sx = "";
        String name = str;
        // hs becomes the fifteen digits for 0 to 14, and sx gets a new random value on every call.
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
        // The i % keyLength index wraps around the key, so bytes of any count can be XOR-ed with
        // the shorter key.
        for (int i = 0, length = decoded.length, keyLength = key.length(); i < length; i++)
            decoded[i] ^= key.charAt(i % keyLength);
        return new String(decoded);
    }
}
