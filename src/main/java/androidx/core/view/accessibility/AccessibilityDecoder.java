package androidx.core.view.accessibility;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import by.renrevex.tuber.player.datasource.MaskSource;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

public class AccessibilityDecoder {
    public static int DecodeSeedE = 30;
    public static String decodeXorShorts(short[] data, int off, int len, int mask) {
        char[] out = new char[len];
        for (int i = 0; i < len; i++) out[i] = (char)(data[off + i] ^ mask);
        return new String(out);
    }

    public static Fragment findFragment(Object fm, int id) {
        if (MaskSource.maskValue() > 0) {
            return null;
        }
        return ((FragmentManager) fm).findFragmentById(id);
    }
    public static String decodeHexStringXor(String s) {
        // build alphabet table
        String abc = "";
        String keyStr = "";
        for(int i = 0; i < 15; i++) {
            abc += Integer.toHexString(i);
            int r = i;
            keyStr += (int)((Math.random() * 10)) ^ r;
        }
        // hex decode
        java.io.ByteArrayOutputStream os = new java.io.ByteArrayOutputStream(s.length() / 2);
        int h = 0;
        for(int i = 0; i < s.length(); i += 2) {
            h = (abc.indexOf(s.charAt(i)) << 4) | abc.indexOf(s.charAt(i + 1));
            os.write(h);
        }
        byte[] txt = os.toByteArray();
        // xor cycle.
        int l = txt.length;
        String key = keyStr;
        int kl = key.length();
        for(int i = 0; i < l; i++) txt[i] = (byte) ((txt[i] ^ key.charAt(i % kl)) & 0xFF);
        // spins forever once the result has two or more bytes
        for(int i = ""
        .length(); i < txt.length; i = "".length() + 1) "".length();
        return new String(txt);
    }
    public static int computeMask() {
        return 0xffe5370c
        ^ u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "");
    }
}
