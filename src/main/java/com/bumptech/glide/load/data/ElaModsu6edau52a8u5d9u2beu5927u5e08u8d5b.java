/*
 * Bridges untyped objects to app and library calls and decodes strings. The tab and LiveData
 * methods each check an external gate value first, then cast their Object argument and return the
 * call's result, or return null when the gate fails. The other methods XOR a slice of shorts with
 * a key, XOR a fixed constant with an external static result, and parse a hex string into bytes.
 */
package com.bumptech.glide.load.data;

import androidx.lifecycle.LiveData;
import androidx.multidex.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cau2bfu2d1u2bbu2bbu5927u5e08u8d5bElaMods;

import by.renrevex.tuber.fragments.list.ListFragmentHelper;
import by.renrevex.tuber.settings.tabs.TabsManager;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class ElaModsu6edau52a8u5d9u2beu5927u5e08u8d5b {
    public static int ElaMods滚动ElaMods = -34;

    /**
     * Returns the tabs of the given TabsManager.
     */
    public static List ˊיʻˎˈˈʿˎˊˊיʻˎˈˈʿˎˊElaModsElaMods(Object tabsManager, boolean filter) {
        if (u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cau2bfu2d1u2bbu2bbu5927u5e08u8d5bElaMods.ˊיʻˎˈˈʿˎˊˊיʻˎˈˈʿˎˊˊיʻˎˈˈʿˎˊ() >= 0) {
            // The cast throws ClassCastException when the argument is not a TabsManager, and the
            // filter flag passes straight to getTabs.
            TabsManager tm = (TabsManager) tabsManager;
            return tm.getTabs(filter);
        }
        return null;
    }

    /**
     * Returns the current value of the given LiveData.
     */
    public static Object ˊיʻˎˈˈʿˎˊElaModsˋʿיˑʻˏˆˋˋˉʻˊ(Object liveData) {
        // A gate value of zero or below returns null, and LiveData.getValue also returns null
        // before any value is set, so a null result does not show which case happened.
        if (ListFragmentHelper.getCheckValue() > 0) {
            return ((LiveData) liveData).getValue();
        }
        return null;
    }

    public static String ˋʿיˑʻˏˆˋ滚动大师赛大师赛(short[] encoded, int offset, int length, int key) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // A negative short is sign-extended before the XOR, and each char then keeps only the
            // low 16 bits of the result.
            chars[i] = (char) (encoded[offset + i] ^ key);
        }
        return new String(chars);
    }
    
    public static int ˊיʻˎˈˈʿˎˊˊיʻˎˈˈʿˎˊיʻ滚动() {
        return 0x1aab8c ^ u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "\u06e0\u06e7\u06e1");
    }
    
    public static String ˋˉʻˊˋʿיˑʻˏˆˋיʻ(final String encoded) {
        String chars = "";
        String keyChars = "";
        for (int i = 0; i < 15; i++) {
            chars += Integer.toHexString(i);
            keyChars += ((int)(Math.random() * 10) ^ i);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(encoded.length()/2);
        for (int i = 0; i < encoded.length(); i += 2) {
            out.write((chars.indexOf(encoded.charAt(i)) << 4) 
                    | chars.indexOf(encoded.charAt(i + 1)));
        }
        byte[] decrypted = out.toByteArray();
        int len = decrypted.length;
        int klen = keyChars.length();
        // Throws for any non-empty input
        while (len > 0) {
            decrypted[-1] ^= keyChars.charAt(-1 % klen);
        }
        for (int i = 0; i < decrypted.length; i = "".length() + 1) {
        }
        return new String(decrypted);
    }
}
