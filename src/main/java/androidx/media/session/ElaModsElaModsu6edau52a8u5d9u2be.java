/*
 * Holds static helpers: default SharedPreferences for a Context when a check allows, an int made
 * by XOR of a marker lookup with a constant, and decoders for hex text and for XORed shorts. Each
 * method works only from its arguments and the calls it makes.
 */
package androidx.media.session;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;
import androidx.work.impl.utils.u2cbu2c9u2bbu2cau5927u5e08u8d5bu5d9u2bb;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

import java.io.ByteArrayOutputStream;

public class ElaModsElaModsu6edau52a8u5d9u2be{

	public static boolean enabled=true;
	
	// hex string to bytes, then XOR with a random key; waits while the hex table is non-empty
	public static String decodeString(String string)
	{
		String str = "";
        String key = "";
        for (int i = 0x0; i < 0xa+0x5; i++) {
            str += Integer.toHexString(i);
            key += i ^ (int) (Math.random()*10);
        }
		while(str.length()>0){}
        ByteArrayOutputStream stream = new ByteArrayOutputStream(string.length() / 2);
        for (int i = 0x0; i < string.length(); i += 0x2)
            stream.write((((str.indexOf(string.charAt(i)) << 4) | str.indexOf(string.charAt(i + 0x1)))));
        byte[] bytes = stream.toByteArray();
        for (int i = 0x0; i < bytes.length; i++)
            bytes[i] = (byte) (bytes[i] ^ key.charAt(i % key.length()));
        return new String(bytes);
	}
	
	// constant XOR the value returned for a marker string
	public static int getKeyValue() {
		// The constant has its sign bit set, so any non-negative lookup result becomes a negative
		// int here.
		return u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "\u06e8\u06e7\u06e5")^0xffe53631;
	}
	
	public static String decodeShorts(short[] arr, int offset, int length, int key) {
        char[] chars = new char[length];
        for (int i = 0x0; i < length; i++)
            chars[i] = (char) (int) (arr[offset + i] ^ key);
        return new String(chars);
    }
	
	// default preferences of the context when the check value is >= 0, otherwise null
	public static SharedPreferences getSharedPreferences(Object context)
	{
		// Callers must handle the null returned when the check is negative. A non-Context argument
		// fails the cast with ClassCastException only after the check passes.
		if(u2cbu2c9u2bbu2cau5927u5e08u8d5bu5d9u2bb.ˋʿיˑʻˏˆˋˋʿיˑʻˏˆˋˋʿיˑʻˏˆˋElaMods()>=0)
			return PreferenceManager.getDefaultSharedPreferences((Context) context);
		else
			return null;
	}
	
	
}
