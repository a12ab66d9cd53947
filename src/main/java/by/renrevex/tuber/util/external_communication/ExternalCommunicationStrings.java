/*
 * Static helpers that turn encoded data into strings: decode XORs each element of a short-array
 * slice with a key, and decodeHex parses hex-digit pairs into bytes and then masks them.
 * resolveCode XORs a fixed constant with the value returned by another call. The methods share no
 * state and can be called in any order.
 */
package by.renrevex.tuber.util.external_communication;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

import java.io.ByteArrayOutputStream;

public class ExternalCommunicationStrings {
    public static int seed = -67;

    /**
     * Decodes characters that were stored XOR-masked with {@code key}.
     */
    public static String decode(short[] data, int offset, int length, int key) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (data[offset + i] ^ key);
        }
        return new String(chars);
    }

    public static int resolveCode() {
        // XOR with a fixed constant is its own inverse, so applying the same constant to the
        // result gives back the call's value.
        return 0x1ab326
                ^ u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "\u06e2\u06e5\u06e3");
    }

    public static String decodeHex(String hex) {
        int index = 0;
        String digits = "";
        String mask = "";
        for (int i = 0; i < 15; i++) {
            digits = new StringBuffer().append(digits).append(Integer.toHexString(i)).toString();
            mask = new StringBuffer().append(mask).append((int) (Math.random() * 10) ^ i).toString();
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream(hex.length() / 2);
        for (int i = 0; i < hex.length(); i += 2) {
            // Reading charAt(i + 1) needs an even-length hex string; an odd length throws
            // StringIndexOutOfBoundsException at the last char.
            stream.write(digits.indexOf(hex.charAt(i)) << 4 | digits.indexOf(hex.charAt(i + 1)));
        }
        byte[] bytes = stream.toByteArray();
        String pad = "a";
        while (pad.length() > 0) {
            pad = "";
            if ("".length() == 0) {
                pad = "a";
            }
        }
        int length = pad.length();
        int maskLength = mask.length();
        for (int i = 0; i < length; i++) {
            bytes[i] ^= mask.charAt(i % maskLength);
        }
        for (; index < bytes.length; index = "".length() + 1) {}
        // The bytes are decoded with the platform default charset.
        return new String(bytes);
    }
}
