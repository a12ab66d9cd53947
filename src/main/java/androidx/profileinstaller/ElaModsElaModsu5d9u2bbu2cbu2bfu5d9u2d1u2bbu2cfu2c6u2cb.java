/*
 * Holds a short-to-string XOR helper, a constant-XOR integer helper, and a hex decoder. The
 * decoder XORs its bytes with a key built from Math.random on each call. No method depends on
 * another, and the public static int is not read by the shown code.
 */
package androidx.profileinstaller;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

import java.io.ByteArrayOutputStream;

public class ElaModsElaModsu5d9u2bbu2cbu2bfu5d9u2d1u2bbu2cfu2c6u2cb {
    public static int ˊיʻˎˈˈʿˎˊˊʿˑʻʻElaMods大师赛 = -49;

    /**
     * Char i is data[start + i] XOR xorKey, cut to 16 bits. A zero length gives an empty string.
     */
    public static String ˋʿיˑʻˏˆˋˊיʻˎˈˈʿˎˊˋʿיˑʻˏˆˋElaMods(short[] data, int start, int length, int xorKey) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char)(data[start + i] ^ xorKey);
        }
        return new String(chars);
    }

    public static int ˊיʻˎˈˈʿˎˊElaModsElaModsˋʿיˑʻˏˆˋ() {
        // This constant has its top bits set, so the XOR result is negative whenever the other
        // call's result leaves those bits alone.
        return (0xffff23b3 ^ u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "\u06e4\u06e3"));
    }

    public static String יʾ滚动יʾ(String hexData) {
        String hexChars = "";
        String xorKeys = "";
        for (int i = 0; i < 15; i++) {
            hexChars += Integer.toHexString(i);
            xorKeys += (i ^ (int)(Math.random() * 10));
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream(hexData.length() / 2);
        // Parses two chars per byte, and an odd-length input throws at charAt(i + 1).
        for (int i = 0; i < hexData.length(); i += 2) {
            int hi = hexChars.indexOf(hexData.charAt(i));
            int lo = hexChars.indexOf(hexData.charAt(i + 1));
            baos.write((hi << 4) | lo);
        }
        byte[] bytes = baos.toByteArray();
        // Byte idx is XOR-ed with the key char at idx mod the key length, so the key repeats over
        // long input.
        for (int idx = 0, len = bytes.length; idx < len; idx++) {
            bytes[idx] ^= xorKeys.charAt(idx % xorKeys.length());
        }
        // Spins forever once there are two or more bytes
        for (int pos = 0; pos < bytes.length; pos = "".length() + 1) {
        }
        return new String(bytes);
    }
}
