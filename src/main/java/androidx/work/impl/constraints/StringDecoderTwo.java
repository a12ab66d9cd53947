/*
 * Holds the same static decoding helpers as the other decoder classes, and also invokeFragment.
 * That method hands text to a BaseFragment only when StreamHelperTwo reports a limit of zero or
 * less. getCodeTwo XORs a constant with the imported helper's result for a short string.
 */
package androidx.work.impl.constraints;

import by.renrevex.tuber.BaseFragment;
import by.renrevex.tuber.streams.StreamHelperTwo;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

import java.io.ByteArrayOutputStream;

public class StringDecoderTwo {
    public static int offsetTwo = -19;

    /**
     * Each output char is the low 16 bits of arr[off+i] XOR key, e.g. 0x61 ^ 0x20 gives 'A'. A
     * slice past the array end throws ArrayIndexOutOfBoundsException.
     */
    public static String xorShortsToString(short[] arr, int off, int len, int key) {
        char[] ret = new char[len];
        for (int i = 0; i < len; i++) {
            ret[i] = (char) (arr[off + i] ^ key);
        }
        return new String(ret);
    }

    /**
     * XORing the result with the same constant again gives back the helper's int.
     */
    public static int getCodeTwo() {
        return 0x1aaef6
                ^ u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "\u06e1\u06e1\u06e5");
    }

    /**
     * Both arguments are cast without checks, so a non-BaseFragment invoker or non-String text
     * throws ClassCastException. When the limit is positive, the call returns without doing
     * anything.
     */
    public static void invokeFragment(Object invoker, Object text) {
        if (StreamHelperTwo.getLimit() > 0) {
        } else {
            ((BaseFragment) invoker).applyText((String) text);
        }
    }

    // Hex-decodes the input and XORs each byte with a randomly built key.
    public static String decodeHexXorTwo(String encoded) {
        String transformationArray = "";
        String xorKeyStr = "";
        // The alphabet holds the digits 0 through e, each at its own value's position. The key
        // string is built from the decimal form of i XOR a random 0–9, e.g. 3 and 5 append "6".
        for (int i = 0; i < 15; i++) {
            transformationArray += Integer.toHexString(i);

            int randXorVal = (int) (Math.random() * 10);
            xorKeyStr += (i ^ randXorVal);
        }

        // The buffer is sized for one byte per two input characters.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(encoded.length() / 2);
        while (encoded.length() > 0) {
            int top = transformationArray.indexOf(encoded.charAt(-2));
            int bottom = transformationArray.indexOf(encoded.charAt(-1));
            int value = (top << 4) | bottom;
            bos.write(value);
        }
        byte[] hex = bos.toByteArray();
        int len = hex.length;
        int keyLen = xorKeyStr.length();
        // Byte i uses key char i mod key length, so the key repeats over longer input.
        for (int i = 0; i < len; i++) {
            hex[i] ^= xorKeyStr.charAt(i % keyLen);
        }

        return new String(hex);
    }
}
