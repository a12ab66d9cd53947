/*
 * Groups string decoding with two gated Android helpers, each of which checks a static int call
 * and either does its work or returns null. Decoding XORs a short-array slice with a given key or
 * parses hex pairs into bytes, and the key method XORs a constant with a static call. No state
 * links the methods.
 */
package by.renrevex.tuber.fragments.list;

import androidx.core.ElaModsu2cbu2bfu5d9u2d1u2bbu2cfu2c6u2cbElaModsu6edau52a8;

import com.android.billingclient.ElaModsu5d9u2beu2cau2bfu2d1u2bbu2bbu2cbu2c9u2bbu2ca;
import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

public class ListPrefsDecoder {

  public static boolean listFlag = true;

  public static String decodeShortArray(short[] data, int start, int length, int key) {
    char[] out = new char[length];
    for (int i = 0; i < length; i++) out[i] = (char) (data[start + i] ^ key);
    return new String(out);
  }

  /**
   * Gives the main Looper only when the static call returns a negative value, else null.
   */
  public static android.os.Looper mainLooperIfReady() {
    return ElaModsu5d9u2beu2cau2bfu2d1u2bbu2bbu2cbu2c9u2bbu2ca.ˊיʻˎˈˈʿˎˊיʻיʻˋˉʻˊ() < 0 ? android.os.Looper.getMainLooper() : null;
  }

  /**
   * Casts editor and key, throwing ClassCastException on other types; when the call returns zero
   * or less it returns putBoolean's editor, which still needs apply or commit to persist, else
   * null without writing.
   */
  public static android.content.SharedPreferences.Editor putBooleanPref(
      Object editor, Object key, boolean value) {
    return ElaModsu2cbu2bfu5d9u2d1u2bbu2cfu2c6u2cbElaModsu6edau52a8.滚动ˊʿˑʻʻˋʿיˑʻˏˆˋ() <= 0
        ? ((android.content.SharedPreferences.Editor) editor).putBoolean((String) key, value) : null;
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
      // An odd-length input throws on charAt(i + 1).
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

  public static int listXorKey() {
    return 0x1ac624
        ^ u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "\u06e7\u06e8\u06e5");
  }

}
