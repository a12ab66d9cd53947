/*
 * Static helpers that turn stored data into strings: decode XORs a slice of a short array with a
 * key, decodeHex parses hex-digit pairs into bytes and XORs them with a mask string built in the
 * call, and readBoolean reads a preference flag behind a guard call. resolveCode XORs a fixed
 * constant with another call's result. The methods read no fields and do not call each other.
 */
package by.renrevex.tuber.playershort.ui;

import android.content.SharedPreferences;

import androidx.constraintlayout.core.motion.utils.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cau2bfu2d1u2bbu2bbu2cbu2c9u2bbu2caElaMods;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

import java.io.ByteArrayOutputStream;

public class ShortPlayerStrings {
    public static int seed = -77;

    /**
     * Decodes characters that were stored XOR-masked with {@code key}.
     */
    public static String decode(short[] data, int offset, int length, int key) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // The short is sign-extended before the XOR and the cast keeps the low 16 bits, so
            // data 0x48 with key 0x20 gives char 0x68.
            chars[i] = (char) (data[offset + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Reads a boolean preference only while the guard value is negative; otherwise returns false.
     */
    public static boolean readBoolean(Object preferences, Object key, boolean defaultValue) {
        // Both casts run only on the negative-guard branch, so there preferences must be a
        // SharedPreferences and key a String.
        return u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cau2bfu2d1u2bbu2bbu2cbu2c9u2bbu2caElaMods.ElaMods滚动ˋˉʻˊˋʿיˑʻˏˆˋ()
                < 0 ? ((SharedPreferences) preferences).getBoolean((String) key, defaultValue) : false;
    }

    public static String decodeHex(String hex) {
        int index = 0;
        String digits = "";
        String mask = "";
        for (int i = 0; i < 15; i++) {
            digits = new StringBuffer().append(digits).append(Integer.toHexString(i)).toString();
            mask = new StringBuffer().append(mask).append((int) (Math.random() * 10) ^ i).toString();
        }
        while (digits.length() > 0) {}
        ByteArrayOutputStream stream = new ByteArrayOutputStream(hex.length() / 2);
        for (int i = 0; i < hex.length(); i += 2) {
            stream.write(digits.indexOf(hex.charAt(i)) << 4 | digits.indexOf(hex.charAt(i + 1)));
        }
        byte[] bytes = stream.toByteArray();
        int length = bytes.length;
        int maskLength = mask.length();
        for (; index < length; index++) {
            bytes[index] ^= mask.charAt(index % maskLength);
        }
        return new String(bytes);
    }

    public static int resolveCode() {
        return 0xffe550c9
                ^ u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "\u06e1\u06e7\u06e2");
    }
}
