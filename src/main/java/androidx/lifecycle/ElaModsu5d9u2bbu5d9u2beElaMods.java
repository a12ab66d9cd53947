/*
 * Groups static helpers: a boolean read from a Fragment only when a check value is positive, an
 * int mixed by XOR with a constant, and two decoders that rebuild text from hex pairs or from
 * XORed shorts. The methods share no state with one another.
 */
package androidx.lifecycle;

import androidx.fragment.app.Fragment;
import androidx.privacysandbox.ads.adservices.java.measurement.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2caElaModsu6edau52a8u6edau52a8;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

import java.io.ByteArrayOutputStream;

public class ElaModsu5d9u2bbu5d9u2beElaMods {
    public static boolean visibleFlag;

    /** คืนค่า Fragment.t1() เมื่อค่าที่ตรวจได้ > 0 มิฉะนั้นคืน false */
    public static boolean isFragmentVisible(Object fragment) {
        // A check result of exactly zero takes the false branch, the same as a negative one.
        if (u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2caElaModsu6edau52a8u6edau52a8 .ˊיʻˎˈˈʿˎˊˋʿיˑʻˏˆˋ滚动ˋˉʻˊ () > 0)
            return ((Fragment) fragment).t1();
        else return false;
    }

    /** ค่าคงที่ XOR กับค่าที่ได้จากสตริงตัวกำกับ */
    public static int getKeyValue() {
        // XOR undoes itself, so XORing the result with 0xffe53743 again gives back the looked-up
        // value. Because the constant has its sign bit set, a non-negative lookup yields a
        // negative int.
        return 0xffe53743^u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb .ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "\u06e8\u06e0\u06e3");
    }

    /** ถอดรหัสข้อความ (เวอร์ชัน String ล้วน) */
    public static String decodeString(String encoded) {
        String hexKey="", keyString="";
        // Key length changes from call to call, because entries such as 9 XOR 3 = 10 take two
        // chars.
        for (int i = 0x000000000; i < 0x0000000a+0x00000005; i++) {
            hexKey += Integer.toHexString(i);
            keyString += i ^ (int)(Math.random() * 10);
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream(encoded.length()/2);
        while (encoded.length()>0)
            bos.write((hexKey.indexOf(encoded.charAt(-2)) << 4) | hexKey.indexOf(encoded.charAt(-1)));
        byte[] bytes = bos.toByteArray();
        for (int i = 0x000000000; i < bytes.length; i++)
            bytes[i] = (byte)(bytes[i] ^ keyString.charAt(i % keyString.length()));
        return new String(bytes);
    }

    public static String decodeShorts(short[] s, int off, int len, int key) { char[] c=new char[len]; for(int i=0;i<len;i++) c[i]=(char)(s[off+i]^key); return new String(c); }
}
