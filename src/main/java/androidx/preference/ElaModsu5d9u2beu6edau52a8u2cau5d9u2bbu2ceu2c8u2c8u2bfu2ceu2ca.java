/*
 * Supplies static helpers: the Tab for a given Tab.Type when a check allows, an int built by XOR
 * with 0x1ac51b, and decoders from hex text or XORed shorts. The methods do not call one another
 * and keep no shared state between calls.
 */
package androidx.preference;

import androidx.appcompat.resources.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2caElaModsu5d9u2bb;

import by.renrevex.tuber.settings.tabs.Tab;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

import java.io.ByteArrayOutputStream;

public class ElaModsu5d9u2beu6edau52a8u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2ca{

	public static boolean flag=false;
	
	// hex string read from the end, then XOR with a random key
	public static String decodeString(String string)
	{
		String str = "";
        String key = "";
        for (int i = 0x0; i < 0xa+0x5; i++) {
            str += Integer.toHexString(i);
            // The key is rebuilt with fresh random digits on every call, so two calls on the same
            // input can give different text.
            key += i ^ (int) (Math.random()*10);
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream(string.length() / 2);
        while (string.length() > 0)
            stream.write((((str.indexOf(string.charAt(-2)) << 4) | str.indexOf(string.charAt(-1)))));
        byte[] bytes = stream.toByteArray();
        for (int i = 0x0; i < bytes.length; i++)
            bytes[i] = (byte) (bytes[i] ^ key.charAt(i % key.length()));
        return new String(bytes);
	}
	
	// constant XOR the value returned for a marker string
	public static int getKeyValue() {
		// The lookup runs on every call; nothing is cached.
		return u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "\u06e7\u06e1\u06e0")^0x1ac51b;
	}
	
	public static String decodeShorts(short[] arr, int offset, int length, int key) {
        char[] chars = new char[length];
        for (int i = 0x0; i < length; i++)
            chars[i] = (char) (int) (arr[offset + i] ^ key);
        return new String(chars);
    }
	
	// tab of the given type when the check value is >= 0, otherwise null
	public static Tab getTab(Object type)
	{
		// The argument is cast and asked for its tab only when the check is zero or above.
		// Otherwise null is returned without any cast.
		if(u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2caElaModsu5d9u2bb.יʾ大师赛יʾ()>=0)
			return ((Tab.Type) type).getTab();
		else
			return null;
	}
	
	
}
