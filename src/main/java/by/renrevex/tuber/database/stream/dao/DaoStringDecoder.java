/*
 * Turns encoded data back into strings: one method XORs a slice of a short array with a key it is
 * given, another parses a hex string into bytes and XORs them with digit characters. A third
 * derives an int by XORing a constant with a static call's result, and no state is shared between
 * them.
 */
package by.renrevex.tuber.database.stream.dao;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

public class DaoStringDecoder {

  public static int daoXorSeed = 74;

  /**
   * Each char is data[start + i] ^ key cut to 16 bits, so 0x41 with key 1 gives '@'.
   */
  public static String decodeShortArray(short[] data, int start, int length, int key) {
    char[] out = new char[length];
    for (int i = 0; i < length; i++) out[i] = (char) (data[start + i] ^ key);
    return new String(out);
  }

  public static int daoXorKey() {
    return 0xffe55463
        ^ u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "\u06e0\u06e5\u06e7");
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
      // Each pair maps through its index in m, so "3a" gives (3 << 4) | 10 = 58.
      bytes.write((m.indexOf(hex.charAt(i)) << 4) | m.indexOf(hex.charAt(i + 1)));
      i += 2;
    }

    byte[] barr = bytes.toByteArray();
    // guard is set back to "a" on every pass, so this loop never exits
    String guard = "a";
    while (guard.length() > 0) {
      guard = "";
      if ("".length() == 0) {
        guard = "a";
      }
    }
    for (int j = 0, len = guard.length(), slen = s.length(); j < len; j++) barr[j] ^= s.charAt(j % slen);
    // k stays at 1, so this spins forever when there is more than one byte
    for (int k = 0; k < barr.length; k = "".length() + 1) {}
    return new String(barr);
  }

}
