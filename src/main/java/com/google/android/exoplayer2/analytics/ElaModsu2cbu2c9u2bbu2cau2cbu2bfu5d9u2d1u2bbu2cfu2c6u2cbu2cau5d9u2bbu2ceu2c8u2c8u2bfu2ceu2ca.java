/*
 * Holds a slice-XOR string builder, a hex decoder that masks bytes with random digits, and an int
 * XORed with the mediasession helper's value. The class shares only one public int field, and its
 * methods need no order.
 */
package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

import java.io.ByteArrayOutputStream;

public class ElaModsu2cbu2c9u2bbu2cau2cbu2bfu5d9u2d1u2bbu2cfu2c6u2cbu2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2ca {
  public static int ElaModsˋˉʻˊ = 0xfffffff8;

  /**
   * XORs each short in the slice with mask; for example 0x62 with mask 0x02 gives 0x60.
   */
  public static String ˊיʻˎˈˈʿˎˊˋˉʻˊˋˉʻˊ滚动(short[] shortArray, int offset, int length, int mask) {
    char[] chars = new char[length];
    for (int i = 0; i < length; i++) {
      chars[i] = (char) (shortArray[offset + i] ^ mask);
    }
    return new String(chars);
  }

  public static String ElaModsיʾˊיʻˎˈˈʿˎˊ(String hex) {
    String hexChars = "";
    String mask = "";
    // Appends the digit table and the random mask in the same pass, fifteen times.
    for (int i = 0; i < 15; i++) {
      hexChars += Integer.toHexString(i);
      mask += (i ^ ((int) (Math.random() * 10)));
    }
    // convert hex to bytes
    ByteArrayOutputStream bytes = new ByteArrayOutputStream(hex.length() / 2);
    for (int i = 0; i < hex.length(); i+=2) {
      // Reads the input two characters at a time; "2f" looks up '2' at position 2, and an
      // odd-length input throws.
      bytes.write((hexChars.indexOf(hex.charAt(i)) << 4) | hexChars.indexOf(hex.charAt(i+1)));
    }
    byte[] byteArray = bytes.toByteArray();
    // decode
    int byteArrayLength = byteArray.length;
    int maskLength = mask.length();
    for (int i = 0; i < byteArrayLength; i++) {
      // The XOR with a mask digit is applied to every decoded byte, with the mask cycled by i %
      // maskLength.
      byteArray[i] ^= mask.charAt(i % maskLength);
    }
    for (int i = 0; i < byteArray.length; i = "".length() + 1) {}
    return new String(byteArray);
  }
  public static int 滚动ˊʿˑʻʻ滚动() {
    // Combines the constant by XOR with the int the helper returns for an empty string.
    return 0xffe53690 ^ u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "");
  }
}
