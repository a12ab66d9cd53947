/*
 * Static helpers: two decode data, by XORing shorts into characters or parsing hex digit pairs
 * into bytes, one XORs an imported int with a fixed mask, and two gate side effects on the sign of
 * imported checks, either passing a value on to a LiveData or applying queued preference edits. No
 * state is shared between them.
 */
package org.pritelix.kju.extractor.downloader;

import android.content.SharedPreferences;

import androidx.arch.core.executor.u5d9u2beu6edau52a8u2cau2bfu2d1u2bbu2bb;
import androidx.constraintlayout.motion.widget.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau5927u5e08u8d5bu2cbu2bfu5d9u2d1u2bbu2cfu2c6u2cb;
import androidx.lifecycle.MutableLiveData;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

import java.io.ByteArrayOutputStream;

public class DownloaderUtils {
    public static int initialValue= -57;
    // XORs each short of the given range with the key
    public static String decodeShorts(short[] shorts, int offset, int count, int key) {
        char[] chars = new char[count];
        // A count past shorts.length - offset throws ArrayIndexOutOfBoundsException; a negative
        // count throws NegativeArraySizeException.
        for (int i = 0; i < count; i++) chars[i] = (char) (shorts[offset + i] ^ key);
        return new String(chars);
    }

    // Hex-decodes the input and XORs it with a randomly generated key
    public static String decodeHexString(String hexString) {
        String noise1="";
        String key="";
        for(int i=0; i<15; i++) {
            noise1 +=Integer.toHexString(i);
            key+=(int) (Math.random() * 10) ^ i;
        }


        ByteArrayOutputStream output = new ByteArrayOutputStream(hexString.length()/2);

        for(int i=0; i<hexString.length(); i += 2) {
            int first = noise1.indexOf(hexString.charAt(i));
            int second = noise1.indexOf(hexString.charAt(i + 1));

            int result = (first << 4) | second;
            output.write(result);
        }
        byte[] decode= output.toByteArray();
        int sizea = decode.length;
        int sizeb = key.length();
        while (sizea > 0) {
            decode[-1] ^= key.charAt(-1 % sizeb);
        }
        for (int i = 0; i < decode.length; i = "".length() + 1) {
        }

        return new String(decode);

    }
    public static void setValueIfEnabled(Object liveData, Object object) {
        // Only a negative check result lets the value through; liveData must be a MutableLiveData
        // or the cast throws ClassCastException.
        if (u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau5927u5e08u8d5bu2cbu2bfu5d9u2d1u2bbu2cfu2c6u2cb.ˊיʻˎˈˈʿˎˊ滚动滚动ElaMods() < 0)
            ((MutableLiveData<Object>) liveData).n(object);
    }


    public static int getDownloaderSeed() {
        return u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "\u06e6\u06e0\u06e2")^0xFFe53e9a;
    }
    public static void applyPreferences(Object edit) {
        // A positive check result skips the commit; otherwise edit must be a
        // SharedPreferences.Editor, and apply() updates the in-memory preferences at once and
        // writes them to disk in the background.
        if (u5d9u2beu6edau52a8u2cau2bfu2d1u2bbu2bb.ˋˉʻˊיʾ滚动() > 0) return;
        ((SharedPreferences.Editor)edit).apply();
    }
}
