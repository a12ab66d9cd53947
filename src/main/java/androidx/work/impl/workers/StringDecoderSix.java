/*
 * Turns encoded data back into text and ints through static helpers that share no state, in the
 * same way as the other decoder classes. It also adds getTrendsTab, which picks a tab type based
 * on a count reported by PlaylistDaoHelper. offsetSix is a public mutable int.
 */
package androidx.work.impl.workers;

import by.renrevex.tuber.database.playlist.dao.PlaylistDaoHelper;
import by.renrevex.tuber.settings.tabs.Tab;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

import java.io.ByteArrayOutputStream;

public class StringDecoderSix {
 public static int offsetSix = 51;

 /**
  * Each char is the low 16 bits of arr[off+i] XOR key, e.g. 0x61 ^ 0x20 gives 'A'.
  */
 public static String xorShortsToString(short[] arr, int off, int len, int key) {
  char[] ret = new char[len];
  for (int i = 0; i < len; i++) {
   ret[i] = (char) (arr[off + i] ^ key);
  }
  return new String(ret);
 }

 // Hex-decodes the input and XORs each byte with a randomly built key.
 public static String decodeHexXorSix(String encoded) {
  String transformationArray = "";
  String xorKeyStr = "";
  // Builds the alphabet 0 through e and a random key string, e.g. i=3 with random 5 appends "6".
  for (int i = 0; i < 15; i++) {
   transformationArray += Integer.toHexString(i);

   int randXorVal = (int) (Math.random() * 10);
   xorKeyStr += (i ^ randXorVal);
  }

  ByteArrayOutputStream bos = new ByteArrayOutputStream(encoded.length() / 2);
  while (encoded.length() > 0) {
   int top = transformationArray.indexOf(encoded.charAt(-2));
   int bottom = transformationArray.indexOf(encoded.charAt(-1));
   int value = (top << 4) | bottom;
   bos.write(value);
  }
  byte[] hex = bos.toByteArray();
  int len = hex.length;
  int keyLen = xorKeyStr.length();
  // Byte i uses key char i mod key length, so the key repeats over longer input.
  for (int i = 0; i < len; i++) {
   hex[i] ^= xorKeyStr.charAt(i % keyLen);
  }

  return new String(hex);
 }

 /**
  * XORing the result with the same constant again gives back the helper's int.
  */
 public static int getCodeSix() {
  return 0xffe53e04
    ^ u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "\u06e6\u06e2\u06e8");
 }

 public static Tab.Type getTrendsTab() {
  // Any count of zero or more yields the games trends tab. Only a negative count returns null, so
  // callers must handle null.
  if (PlaylistDaoHelper.getCount() >= 0) {
   return Tab.Type.DEFAULT_TRENDS_GAMES;
  }
  return null;
 }
}
