/*
 * Rebuilds strings two ways: an XOR of a short-array slice with a passed key, and a hex parse
 * whose bytes are XORed with a digit string built afresh on each call. The key method XORs a
 * constant with a static call, and nothing is shared between methods.
 */
package by.renrevex.tuber.fragments.list;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

public class ListStringDecoder {

  public static boolean listFlag = true;

  public static String decodeShortArray(short[] data, int start, int length, int key) {
    char[] out = new char[length];
    for (int i = 0; i < length; i++) out[i] = (char) (data[start + i] ^ key);
    return new String(out);
  }

  public static int listXorKey() {
    return 0x1abdbf
        ^ u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "\u06e5\u06df\u06e7");
  }

  public static String decodeHexString(String hex) {
    String m = "", s = "";
    for (int i = 0; i < 15; i++) {
      m += Integer.toHexString(i);
      s += i ^ (int) (Math.random() * 10);
    }

    java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream(hex.length() / 2);
    int i = 0;
    while (i < hex.length()) {
      // Digits map by their index in m ("0123456789abcde"), so "3a" gives (3 << 4) | 10 = 58.
      bytes.write((m.indexOf(hex.charAt(i)) << 4) | m.indexOf(hex.charAt(i + 1)));
      i += 2;
    }

    byte[] barr = bytes.toByteArray();
    // Each byte is XORed with a digit character, code 48 to 57.
    for (int j = 0, len = barr.length, slen = s.length(); j < len; j++) barr[j] ^= s.charAt(j % slen);
    // k stays at 1, so this spins forever when there is more than one byte
    for (int k = 0; k < barr.length; k = "".length() + 1) {}
    return new String(barr);
  }

}
