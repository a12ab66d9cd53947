/*
 * Decodes strings by XORing a short-array slice with a given key or by turning hex pairs into
 * bytes, while a separate method XORs a constant with a static call to make an int key. The
 * methods share no state.
 */
package by.renrevex.tuber.fragments.list.subs;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

public class SubsFlaggedDecoder {

  public static boolean subsFlag = true;

  /**
   * A zero length returns "" and start + length past the array throws.
   */
  public static String decodeShortArray(short[] data, int start, int length, int key) {
    char[] out = new char[length];
    for (int i = 0; i < length; i++) out[i] = (char) (data[start + i] ^ key);
    return new String(out);
  }

  public static String decodeHexString(String hex) {
    String m = "", s = "";
    for (int i = 0; i < 15; i++) {
      m += Integer.toHexString(i);
      s += i ^ (int) (Math.random() * 10);
    }

    java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream(hex.length() / 2);
    // any non-empty input fails on charAt(-2)
    while (hex.length() > 0)
      bytes.write((m.indexOf(hex.charAt(-2)) << 4) | m.indexOf(hex.charAt(-1)));

    // Empty input skips the loop above, so the result is "".
    byte[] barr = bytes.toByteArray();
    for (int j = 0, len = barr.length, slen = s.length(); j < len; j++) barr[j] ^= s.charAt(j % slen);
    return new String(barr);
  }

  public static int subsXorKey() {
    return 0xffff235d
        ^ u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "\u06e6\u06e5");
  }

}
