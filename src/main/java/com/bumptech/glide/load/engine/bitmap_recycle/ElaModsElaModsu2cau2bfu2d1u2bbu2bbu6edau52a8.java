/*
 * Holds static helpers that rebuild text from numbers. One XORs a slice of a short array with a
 * mask into chars, one turns a hex string into bytes and then into a String, and one XORs a
 * constant with an int from the mediasession class. The three methods share no state and need no
 * call order.
 */
package com.bumptech.glide.load.engine.bitmap_recycle;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

import java.io.ByteArrayOutputStream;

public class ElaModsElaModsu2cau2bfu2d1u2bbu2bbu6edau52a8 {
  public static int ˋʿיˑʻˏˆˋElaModsˋˉʻˊˊיʻˎˈˈʿˎˊ = 0xffffffd1;

  /**
   * Reads length shorts starting at offset, XORs each with mask and keeps the low 16 bits as a
   * char; for example 0x41 with mask 0x20 gives 0x61. A slice that runs past the end of the array
   * throws ArrayIndexOutOfBoundsException.
   */
  public static String ElaModsיʻˋʿיˑʻˏˆˋElaMods(short[] shortArray, int offset, int length, int mask) {
    char[] chars = new char[length];
    for (int i = 0; i < length; i++) {
      chars[i] = (char) (shortArray[offset + i] ^ mask);
    }
    return new String(chars);
  }

  public static String ElaMods大师赛ˊʿˑʻʻElaMods(String hex) {
    String hexChars = "";
    String mask = "";
    // Builds the lowercase digit table "0123456789abcde" and a mask made of the decimal digits of
    // i XOR a random value from 0 to 9, so the mask changes from call to call.
    for (int i = 0; i < 15; i++) {
      hexChars += Integer.toHexString(i);
      mask += (i ^ ((int) (Math.random() * 10)));
    }
    // convert hex to bytes
    ByteArrayOutputStream bytes = new ByteArrayOutputStream(hex.length() / 2);
    for (int i = 0; i < hex.length(); i+=2) {
      // Each pair of characters becomes one byte from their positions in the table, so "4a" gives
      // 4 << 4 | 10 = 74; an input of odd length throws at charAt(i + 1).
      bytes.write((hexChars.indexOf(hex.charAt(i)) << 4) | hexChars.indexOf(hex.charAt(i+1)));
    }
    byte[] byteArray = bytes.toByteArray();
    String padding = "";
    while (padding.length() > 0) {
      padding = "";
      if ("".length() == 0) {
        padding = "";
      }
    }
    int paddingLength = padding.length();
    int maskLength = mask.length();
    for (int i = 0; i < paddingLength; i++) {
      byteArray[i] ^= mask.charAt(i % maskLength);
    }
    for (int i = 0; i < byteArray.length; i = "".length() + 1) {}
    return new String(byteArray);
  }
  public static int ˊיʻˎˈˈʿˎˊˋʿיˑʻˏˆˋˋˉʻˊˋˉʻˊ() {
    // XORs the fixed constant with whatever int the mediasession helper returns for an empty
    // string.
    return 0x001ac1ef ^ u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "");
  }
}
