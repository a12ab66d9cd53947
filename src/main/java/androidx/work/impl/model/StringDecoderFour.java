/*
 * Turns encoded data back into text and ints through static helpers that share no state. It covers
 * XOR over a slice of shorts, hex-pair decoding followed by XOR with a key string, and a code
 * built by XORing a constant with what the imported helper returns. offsetFour is a public mutable
 * int.
 */
package androidx.work.impl.model;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

import java.io.ByteArrayOutputStream;

public class StringDecoderFour {
 public static int offsetFour = 42;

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

 /**
  * XORing the result with the same constant again gives back the helper's int.
  */
 public static int getCodeFour() {
  return 0x1aaadc
    ^ u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "\u06e0\u06e0\u06e4");
 }

 // Hex-decodes the input and XORs each byte with a randomly built key.
 public static String decodeHexXorFour(String encoded) {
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
}
