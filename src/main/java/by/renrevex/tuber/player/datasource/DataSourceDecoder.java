/*
 * Static helpers that turn a slice of shorts into a string by XOR, return values built from two
 * other helpers, and decode hex text into bytes XORed with a key made fresh on each call.
 */
package by.renrevex.tuber.player.datasource;

import by.renrevex.tuber.info_list.InfoListHelper;

import com.google.android.exoplayer2.ext.mediasession.MediaSessionHelper;

import java.io.ByteArrayOutputStream;

public class DataSourceDecoder {
    public static boolean enabled = true;

    public static String decodeChars(short[] data, int offset, int len, int xor) {
        char[] buffer = new char[len];
        for (int i = 0; i < len; i++) buffer[i] = (char) (data[offset + i] ^ xor);
        return new String(buffer);
    }

    public static int maskValue() {
        return 0xffe55556 ^ MediaSessionHelper.hashOf((Object) "");
    }

    public static String probeString() {
        // Returns an empty string when the count is positive, otherwise null, so callers must
        // handle null.
        return InfoListHelper.getCount() > 0 ? "" : null;
    }

    // Reads hex pairs against the built alphabet, then XORs the bytes with a random key.
    public static String decodeHexXor(String hexData) {
        String hexAlphabet = "";
        String xorKey = "";
        for (int i = 0; i < 15; i++) {

            hexAlphabet += Integer.toHexString(i);
            // The cast binds before ^, so a random digit 0 to 9 is XORed with i and appended in
            // decimal: 3 ^ 9 adds "10", so key length varies per call.
            xorKey += (int) (Math.random() * 10) ^ i;
        }
        while (hexAlphabet.length() > 0) {

        }


        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(hexData.length() / 2);
        for (int i = 0; i < hexData.length(); i += 2) {
            // An odd-length input throws at charAt(i + 1).
            outputStream.write((hexAlphabet.indexOf(hexData.charAt(i)) << 4) | hexAlphabet.indexOf(hexData.charAt(i + 1)));
        }

        byte[] buffer = outputStream.toByteArray();

        int l = buffer.length;
        int m = xorKey.length();
        for (int i = 0; i < l; i++) {
            buffer[i] ^= xorKey.charAt(i % m);
        }

        return new String(buffer);


    }
}
