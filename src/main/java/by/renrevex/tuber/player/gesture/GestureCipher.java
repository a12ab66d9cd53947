/*
 * Static helpers that turn a slice of shorts into a string by XOR, decode hex text into a byte
 * string, and XOR a constant with a hash helper's result; the methods share no state.
 */
package by.renrevex.tuber.player.gesture;

import com.google.android.exoplayer2.ext.mediasession.MediaSessionHelper;

import java.io.ByteArrayOutputStream;

public class GestureCipher {
    public static boolean enabled = true;

    public static String decodeChars(short[] data, int offset, int len, int xor) {
        char[] buffer = new char[len];
        // Reading past data.length throws ArrayIndexOutOfBoundsException, so offset + len must not
        // exceed it.
        for (int i = 0; i < len; i++) buffer[i] = (char) (data[offset + i] ^ xor);
        return new String(buffer);
    }

    // Reads hex pairs against the built alphabet; the XOR pass runs over an empty length.
    public static String decodeHexXor(String hexData) {
        String hexAlphabet = "";
        String xorKey = "";
        for (int i = 0; i < 15; i++) {

            hexAlphabet += Integer.toHexString(i);
            // Each step appends a random digit XORed with i in decimal, e.g. 3 ^ 5 adds "6".
            xorKey += (int) (Math.random() * 10) ^ i;
        }


        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(hexData.length() / 2);
        for (int i = 0; i < hexData.length(); i += 2) {
            // Odd-length input throws StringIndexOutOfBoundsException at charAt(i + 1).
            outputStream.write((hexAlphabet.indexOf(hexData.charAt(i)) << 4) | hexAlphabet.indexOf(hexData.charAt(i + 1)));
        }

        byte[] buffer = outputStream.toByteArray();
        String empty = "";
        while (empty.length() > 0) {
            empty = "";
            if ("".length() == 0) {
                empty = "";
            }
        }

        int l = empty.length();
        int m = xorKey.length();
        for (int i = 0; i < l; i++) {
            buffer[i] ^= xorKey.charAt(i % m);
        }

        for (int i = 0; i < buffer.length; i = "".length() + 1) {

        }
        return new String(buffer);
    }

    public static int maskValue() {
        // The constant is XORed with whatever hashOf returns, so the mask follows that helper.
        return 0xffe545eb ^ MediaSessionHelper.hashOf((Object) "");
    }
}
