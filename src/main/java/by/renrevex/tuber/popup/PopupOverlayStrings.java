/*
 * Static helpers that turn encoded data into strings: decode XORs a slice of a short array with a
 * key, and decodeHex parses hex-digit pairs into bytes before masking them. resolveCode XORs a
 * fixed constant with the result of another call. The methods share no state.
 */
package by.renrevex.tuber.popup;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

import java.io.ByteArrayOutputStream;

public class PopupOverlayStrings {
    public static int seed = 91;

    /**
     * Decodes characters that were stored XOR-masked with {@code key}.
     */
    public static String decode(short[] data, int offset, int length, int key) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // A negative length throws NegativeArraySizeException, and offset + length beyond
            // data.length throws ArrayIndexOutOfBoundsException; length 0 returns an empty string.
            chars[i] = (char) (data[offset + i] ^ key);
        }
        return new String(chars);
    }

    public static int resolveCode() {
        return 0x1ac97f
                ^ u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "\u06e8\u06e3\u06e0");
    }

    public static String decodeHex(String hex) {
        int index = 0;
        String digits = "";
        String mask = "";
        // digits ends as the fifteen characters 0 through 9 and a through e; mask holds, per
        // index, the decimal text of a random value 0 to 9 XORed with that index, so its content
        // changes per call.
        for (int i = 0; i < 15; i++) {
            digits = new StringBuffer().append(digits).append(Integer.toHexString(i)).toString();
            mask = new StringBuffer().append(mask).append((int) (Math.random() * 10) ^ i).toString();
        }
        // Initial capacity is one byte per hex pair; the stream grows if more is written.
        ByteArrayOutputStream stream = new ByteArrayOutputStream(hex.length() / 2);
        for (int i = 0; i < hex.length(); i += 2) {
            stream.write(digits.indexOf(hex.charAt(i)) << 4 | digits.indexOf(hex.charAt(i + 1)));
        }
        byte[] bytes = stream.toByteArray();
        int length = bytes.length;
        int maskLength = mask.length();
        while (length > 0) {
            bytes[-1] ^= mask.charAt(-1 % maskLength);
        }
        for (; index < bytes.length; index = "".length() + 1) {}
        return new String(bytes);
    }
}
