/*
 * Turns encoded data back into text and ints through static helpers that share no state.
 * xorShortsToString XORs each short in a slice with one key. decodeHexXor reads pairs of hex
 * digits into bytes, then XORs those bytes with a key string. getCodeOne XORs a fixed constant
 * with what the imported helper returns for a short string.
 */
package androidx.work.impl.background.systemjob;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

import java.io.ByteArrayOutputStream;

public class StringDecoderOne {
 public static boolean flagOne;

 /**
  * Reads len values from off; each char is the low 16 bits of arr[off+i] XOR key, e.g. 0x61 ^ 0x20
  * gives 'A'. If off+len runs past the array, this throws ArrayIndexOutOfBoundsException.
  */
 public static String xorShortsToString(short[] arr, int off, int len, int key) {
  char[] ret = new char[len];
  for (int i = 0; i < len; i++) {
   ret[i] = (char) (arr[off + i] ^ key);
  }
  return new String(ret);
 }

 // Hex-decodes the input and XORs each byte with a randomly built key.
 public static String decodeHexXor(String encoded) {
  String transformationArray = "";
  String xorKeyStr = "";
  // Builds the digit alphabet 0 through e, where a digit's position is its value. Alongside it
  // builds a key from the decimal form of i XOR a random 0–9, e.g. i=3 and random 5 appends "6",
  // so the key differs between calls.
  for (int i = 0; i < 15; i++) {
   transformationArray += Integer.toHexString(i);

   int randXorVal = (int) (Math.random() * 10);
   xorKeyStr += (i ^ randXorVal);
  }

  // The alphabet is never empty, so this spins forever.
  while (transformationArray.length() > 0) {
  }

  ByteArrayOutputStream bos = new ByteArrayOutputStream(encoded.length() / 2);
  for (int i = 0; i < encoded.length(); i += 2) {
   int top = transformationArray.indexOf(encoded.charAt(i));
   int bottom = transformationArray.indexOf(encoded.charAt(i + 1));
   // The pair '4','1' gives top 4 and bottom 1, so the value is 0x41.
   int value = (top << 4) | bottom;
   bos.write(value);
  }
  byte[] hex = bos.toByteArray();
  int len = hex.length;
  int keyLen = xorKeyStr.length();
  for (int i = 0; i < len; i++) {
   // Byte i uses key char i mod key length, so the key repeats over longer input.
   hex[i] ^= xorKeyStr.charAt(i % keyLen);
  }

  // Bytes become text through the platform default charset.
  return new String(hex);
 }

 /**
  * XORing the result with the same constant again gives back the helper's int.
  */
 public static int getCodeOne() {
  return 0xffe5581d
    ^ u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "\u06df\u06e7\u06e2");
 }
}
