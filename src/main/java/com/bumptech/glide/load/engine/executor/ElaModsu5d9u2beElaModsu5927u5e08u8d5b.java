/*
 * Carries the same slice-XOR and hex-to-String helpers as its sibling classes, plus an int built
 * by XOR with the mediasession helper and a lookup that returns a list item's title. The title
 * lookup depends on StreamModelHelper.getCheckValue() and on the item being a ToolbarSelected.
 * None of the methods need a call order.
 */
package com.bumptech.glide.load.engine.executor;

import by.renrevex.tuber.database.stream.model.StreamModelHelper;
import by.renrevex.tuber.state.ToolbarSelected;

import com.google.android.exoplayer2.ext.mediasession.u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb;

import java.io.ByteArrayOutputStream;

public class ElaModsu5d9u2beElaModsu5927u5e08u8d5b {
  public static boolean ˋʿיˑʻˏˆˋElaModsElaModsˊʿˑʻʻ;

  /**
   * Each of the length shorts taken from offset is XORed with mask and cast to char; for example
   * 0x30 with mask 0x01 gives '1' (0x31).
   */
  public static String ˋʿיˑʻˏˆˋ滚动ˊיʻˎˈˈʿˎˊ滚动(short[] shortArray, int offset, int length, int mask) {
    char[] chars = new char[length];
    for (int i = 0; i < length; i++) {
      chars[i] = (char) (shortArray[offset + i] ^ mask);
    }
    return new String(chars);
  }

  public static String ElaModsˋʿיˑʻˏˆˋˊיʻˎˈˈʿˎˊ大师赛(String hex) {
    String hexChars = "";
    String mask = "";
    // The table holds the digits 0 to e in lowercase, and each loop pass adds at least one mask
    // digit, so the mask is never shorter than 15 characters.
    for (int i = 0; i < 15; i++) {
      hexChars += Integer.toHexString(i);
      mask += (i ^ ((int) (Math.random() * 10)));
    }
    // convert hex to bytes
    ByteArrayOutputStream bytes = new ByteArrayOutputStream(hex.length() / 2);
    while (hex.length() > 0) {
      bytes.write((hexChars.indexOf(hex.charAt(-2)) << 4) | hexChars.indexOf(hex.charAt(-1)));
    }
    byte[] byteArray = bytes.toByteArray();
    // decode
    int byteArrayLength = byteArray.length;
    int maskLength = mask.length();
    // Each byte is XORed with the mask character at i % maskLength, cycling through the mask, and
    // the compound assignment narrows the result back to a byte.
    for (int i = 0; i < byteArrayLength; i++) {
      byteArray[i] ^= mask.charAt(i % maskLength);
    }
    return new String(byteArray);
  }
  public static int ˊיʻˎˈˈʿˎˊˋˉʻˊElaModsיʾ() {
    // The result depends on both the constant and the int the external helper returns for an empty
    // string.
    return 0xffe5588f ^ u2cau5d9u2bbu2ceu2c8u2c8u2bfu2ceu2cau2cbu2c9u2bbu2cau2cau2bfu2d1u2bbu2bb.ˋˉʻˊElaModsˊיʻˎˈˈʿˎˊ((Object) "");
  }

  /**
   * Returns the title of listItem whenever StreamModelHelper.getCheckValue() is zero or more, and
   * null when it is negative; an item that is not a ToolbarSelected throws ClassCastException.
   */
  public static String ˊיʻˎˈˈʿˎˊ滚动יʻיʾ(Object listItem) {
    if (StreamModelHelper.getCheckValue() >= 0) {
      return ((ToolbarSelected)listItem).getTitle();
    }
    return null;
  }
}
