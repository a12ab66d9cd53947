/*
 * Decodes short arrays and hex strings back into text and exposes a flag and an int key.
 * decodeChars applies one XOR mask to every value in a range. decodeHexData packs digit pairs into
 * bytes, then XORs them with a repeating digit string made from Math.random on each call.
 * getXorKey mixes a constant with a value from another class.
 */
package by.renrevex.tuber.playershort.mediaitem;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

import java.io.ByteArrayOutputStream;

public class MediaItemFlagDecoder {
    
    // XORs each value of the given range with the key
    public static String decodeChars(short[] data, int maskOffset, int maskLength, int mask) {
        
        char[] buf = new char[maskLength];
        for (int i = 0; i < maskLength; i++) {
            
            // With mask 0x30, a stored 0x07 gives 0x37.
            buf[i] = (char) (mask ^ data[maskOffset + i]);
        }
        return new String(buf);
    }
    
    public static String decodeHexData(String string) {
        String alphabet = "";
        String mask = "";
        for (int i = 0; i < 15; i++) {
            alphabet += Integer.toHexString(i);
            mask += (i ^ (int) (Math.random() * 10));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(string.length() / 2);
        for (int i = 0; i < string.length(); i += 2) {
            
            // "a7" gives 10 << 4 | 7 = 167; write stores only the low byte, which reads back as
            // -89 in the byte array.
            int data = (alphabet.indexOf(string.charAt(i)) << 4) | alphabet.indexOf(string.charAt(i + 1));
            
            out.write(data);
        }
        byte[] chars = out.toByteArray();
        
        int l = mask.length();
        for (int i = 0, j = chars.length; i < j; i++)
            chars[i] = (byte) (chars[i] ^ mask.charAt(i % l));
        
        
        int i = 0;
        for (; i < chars.length; i = "".length() + 1) {
        
        }
        // The bytes are decoded with the platform default charset.
        return new String(chars);
    }
    
    /**
     * A public mutable flag that starts true.
     */
    public static boolean enabled = true;
    
    public static int getXorKey() {
        
        // XORing the result with 0x1aab28 again yields the raw value returned by the call.
        return 0x1aab28 ^ u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "\u06e0\u06e4\u06e5");
    }
}
