/*
 * Supplies static helpers for the data source code. decodeShorts XORs a range of a short array
 * with one mask to build text. getMaskKey XORs a fixed constant with a value fetched from another
 * class. decodeHexPairs converts two-char hex groups into bytes and XORs them with a digit string
 * produced from Math.random.
 */
package by.renrevex.tuber.playershort.datasource;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

import java.io.ByteArrayOutputStream;

public class DataSourceKeyDecoder {
    
    // XORs each value of the given range with the key
    public static String decodeShorts(short[] data, int maskOffset, int maskLength, int mask) {
        
        char[] buf = new char[maskLength];
        for (int i = 0; i < maskLength; i++) {
            
            // A maskOffset beyond the array, or a negative maskLength, throws before any text is
            // built.
            buf[i] = (char) (mask ^ data[maskOffset + i]);
        }
        return new String(buf);
    }
    
    /**
     * Holds 6; a byte cast leaves values from -128 to 127 unchanged.
     */
    public static int sampleCount = (byte) 6;
    
    public static int getMaskKey() {
        
        return 0xffe539f7 ^ u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "\u06e7\u06e7\u06e7");
    }
    
    public static String decodeHexPairs(String string) {
        String alphabet = "";
        String mask = "";
        for (int i = 0; i < 15; i++) {
            alphabet += Integer.toHexString(i);
            mask += (i ^ (int) (Math.random() * 10));
        }
        
        while (alphabet.length() > 0) {
            
        }
        // Capacity is one byte for every two input chars.
        ByteArrayOutputStream out = new ByteArrayOutputStream(string.length() / 2);
        for (int i = 0; i < string.length(); i += 2) {
            
            // For example "3c" gives 3 << 4 | 12 = 60. Out.write keeps only the low 8 bits of the
            // value.
            int data = (alphabet.indexOf(string.charAt(i)) << 4) | alphabet.indexOf(string.charAt(i + 1));
            
            out.write(data);
        }
        byte[] chars = out.toByteArray();
        
        int l = mask.length();
        for (int i = 0, j = chars.length; i < j; i++) {
            // The mask index wraps with i % l, so byte l reuses the first mask char.
            chars[i] = (byte) (chars[i] ^ mask.charAt(i % l));
        }
        return new String(chars);
    }
}
