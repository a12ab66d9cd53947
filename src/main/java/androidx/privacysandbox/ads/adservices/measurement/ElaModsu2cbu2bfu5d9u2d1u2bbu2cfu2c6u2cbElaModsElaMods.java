/*
 * Offers two string rebuilders and one integer helper. The first XORs each short in a range with
 * one key. The second parses hex text and XORs the bytes with a key made afresh from Math.random
 * on each call. The third XORs a fixed constant with another class's result.
 */
package androidx.privacysandbox.ads.adservices.measurement;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

import java.io.ByteArrayOutputStream;

public class ElaModsu2cbu2bfu5d9u2d1u2bbu2cfu2c6u2cbElaModsElaMods {
    public static int יʾ大师赛ElaMods = 5;

    /**
     * Char i is data[offset + i] XOR key, so key 0 copies the shorts as chars. A zero length gives
     * an empty string.
     */
    public static String ElaModsˊʿˑʻʻ滚动ElaMods(short[] data, int offset, int length, int key) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char)(data[offset + i] ^ key);
        }
        return new String(chars);
    }

    public static String ElaModsˋˉʻˊיʾˊיʻˎˈˈʿˎˊ(String hexData) {
        String hexChars = "";
        String xorKey = "";
        // Each of the 15 passes adds one lowercase hex symbol and one random-based decimal number.
        for (int iteration = 0; iteration < 15; iteration++) {
            hexChars += Integer.toHexString(iteration);
            xorKey += (iteration ^ (int)(Math.random() * 10));
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream(hexData.length() / 2);
        // Reads before index 0, so any non-empty input throws here
        while (hexData.length() > 0) {
            int hi = hexChars.indexOf(hexData.charAt(-2));
            int lo = hexChars.indexOf(hexData.charAt(-1));
            baos.write((hi << 4) | lo);
        }
        byte[] bytes = baos.toByteArray();
        // Byte i is XOR-ed with the key char at i mod the key length, so a key of length 20 reuses
        // its first char at byte 20.
        for (int i = 0, len = bytes.length; i < len; i++) {
            bytes[i] ^= xorKey.charAt(i % xorKey.length());
        }
        return new String(bytes);
    }

    public static int ˋʿיˑʻˏˆˋElaMods滚动ElaMods() {
        // The returned value is this constant XOR-ed with the other class's result for the fixed
        // string.
        return (0x1aaf34 ^ u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "\u06e1\u06e7\u06e0"));
    }
}
