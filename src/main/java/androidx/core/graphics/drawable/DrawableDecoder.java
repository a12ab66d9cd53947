package androidx.core.graphics.drawable;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

public class DrawableDecoder {
    public static int DecodeSeedB = 84;
    public static String decodeXorShorts(short[] data, int off, int len, int mask) {
        char[] out = new char[len];
        for (int i = 0; i < len; i++) out[i] = (char)(data[off + i] ^ mask);
        return new String(out);
    }
    public static int computeMask() {
        return 0xffe53d9a
        ^ u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "");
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
        // the alphabet is never empty, so this never returns
        while (abc.length() > 0) {}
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
        return new String(txt);
    }
}
