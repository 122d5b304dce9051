/*
 * Decodes standard Base64 text into bytes, using lookup tables built once in the static
 * initializer. decode first packs out spaces, tabs, CR and LF in place. It then requires a
 * multiple of four characters and reads them in quartets, turning each quartet into three bytes.
 * Only the final quartet may end in one or two '=' signs. A null input, an invalid character, a
 * bad length or nonzero leftover bits give null, while input that is empty after stripping gives
 * an empty array.
 */
package com.dalroro.healthy.pay2;

public final class Base64Util
{
  /**
   * Maps an ASCII code to its 6-bit Base64 value, or to -1 for characters outside the alphabet;
   * isBase64Char relies on that -1 marker.
   */
  private static final byte[] decodeTable = new byte[128];
  /**
   * Maps each 6-bit value 0..63 to its Base64 character, the inverse of decodeTable.
   */
  private static final char[] encodeTable = new char[64];

  static
  {
    int i = 0;
    // Every slot starts at -1 so that only the ranges set below count as valid.
    for (int j = 0; j < 128; j++)
      decodeTable[j] = -1;
    // Uppercase letters map to 0..25; for example 'C' (67) gives 67 - 65 = 2.
    for (int k = 90; k >= 65; k--)
      decodeTable[k] = (byte)(k - 65);
    // Lowercase letters map to 26..51; for example 'a' (97) gives 0 + 26 = 26.
    for (int l = 122; l >= 97; l--)
      decodeTable[l] = (byte)(l - 97 + 26);
    // Digits map to 52..61; for example '0' (48) gives 52.
    for (int i1 = 57; i1 >= 48; i1--)
      decodeTable[i1] = (byte)(i1 - 48 + 52);
    decodeTable[43] = 62;
    decodeTable[47] = 63;
    for (int i2 = 0; i2 <= 25; i2++)
      encodeTable[i2] = (char)(i2 + 65);
    int i3 = 26;
    // The condition tests i3 while i4 supplies the letter; both advance together, so exactly 26
    // lowercase letters fill slots 26..51.
    for (int i4 = 0; i3 <= 51; i4++)
    {
      encodeTable[i3] = (char)(i4 + 97);
      i3++;
    }
    int i5 = 52;
    while (i5 <= 61)
    {
      // i is still 0 from the top of the block, so slots 52..61 receive '0'..'9'.
      encodeTable[i5] = (char)(i + 48);
      i5++;
      i++;
    }
    encodeTable[62] = (char)43;
    encodeTable[63] = (char)47;
  }

  // Moves all non-whitespace characters to the front and returns their count.
  private static int stripWhitespace(char[] paramArrayOfChar)
  {
    // i is both the write position and the count; it never passes the read index k, so the
    // in-place copy never overwrites a character not yet read.
    int i = 0;
    if (paramArrayOfChar != null)
    {
      int j = paramArrayOfChar.length;
      for (int k = 0; k < j; k++)
      {
        char c = paramArrayOfChar[k];
        if (!isWhitespace(c))
        {
          paramArrayOfChar[i] = paramArrayOfChar[k];
          i++;
        }
      }
    }
    return i;
  }

  private static boolean isWhitespace(char paramChar)
  {
    return (paramChar == ' ') || (paramChar == '\r') || (paramChar == '\n') || (paramChar == '\t');
  }

  public static byte[] decode(String paramString)
  {
    byte[] arrayOfByte = null;
    if (paramString != null)
    {
      char[] arrayOfChar = paramString.toCharArray();
      // Only the first i characters are meaningful from here on; the tail of the array still holds
      // stale characters.
      int i = stripWhitespace(arrayOfChar);
      // A length that is not a multiple of four skips everything below and returns null.
      if (i % 4 == 0)
      {
        int j = i / 4;
        if (j != 0)
        {
          // The buffer assumes three bytes per quartet; a padded last quartet makes a shorter copy
          // below.
          byte[] arrayOfByte1 = new byte[j * 3];
          int m = 0;
          int k = 0;
          int i1;
          // every quartet except the last one
          for (i1 = 0; i1 < j - 1; i1++)
          {
            char c1 = arrayOfChar[m++];
            if (!isBase64Char(c1))
              return arrayOfByte;
            char c2 = arrayOfChar[m++];
            if (!isBase64Char(c2))
              return arrayOfByte;
            char c3 = arrayOfChar[m++];
            if (!isBase64Char(c3))
              return arrayOfByte;
            char c4 = arrayOfChar[m++];
            if (!isBase64Char(c4))
              return arrayOfByte;
            byte b1 = decodeTable[c1];
            byte b2 = decodeTable[c2];
            byte b3 = decodeTable[c3];
            byte b4 = decodeTable[c4];
            // For example "TWFu" gives values 19, 22, 5 and 46, so the bytes are 19<<2|22>>4 = 77,
            // (22&15)<<4|5>>2 = 97 and 5<<6|46 = 366, whose low byte is 110, which spells "Man".
            arrayOfByte1[k++] = (byte)(b1 << 2 | b2 >> 4);
            arrayOfByte1[k++] = (byte)((b2 & 0xF) << 4 | b3 >> 2 & 0xF);
            arrayOfByte1[k++] = (byte)(b3 << 6 | b4);
          }
          // the last quartet may carry padding
          char c1 = arrayOfChar[m++];
          // The first two characters of the last quartet must be real Base64 characters; '=' is
          // accepted only in the third and fourth positions.
          if (!isBase64Char(c1))
            return arrayOfByte;
          char c2 = arrayOfChar[m++];
          if (!isBase64Char(c2))
            return arrayOfByte;
          byte b1 = decodeTable[c1];
          byte b2 = decodeTable[c2];
          char c3 = arrayOfChar[m++];
          char c4 = arrayOfChar[m++];
          // Without padding the last quartet fills the buffer exactly, so it is returned as is.
          if ((isBase64Char(c3)) && (isBase64Char(c4)))
          {
            byte b3 = decodeTable[c3];
            byte b4 = decodeTable[c4];
            arrayOfByte1[k++] = (byte)(b1 << 2 | b2 >> 4);
            arrayOfByte1[k++] = (byte)((b2 & 0xF) << 4 | b3 >> 2 & 0xF);
            arrayOfByte1[k++] = (byte)(b3 << 6 | b4);
            return arrayOfByte1;
          }
          if ((isPadding(c3)) && (isPadding(c4)))
          {
            // "xx==" carries only 8 data bits, so the low four bits of b2 must be zero, or null is
            // returned; for example "TQ==" gives 19 and 16, and 16&15 = 0 yields the single byte
            // 19<<2|16>>4 = 77.
            if ((b2 & 0xF) == 0)
            {
              // After the loop i1 equals j - 1, so the earlier quartets filled i1*3 bytes and k
              // points just past them.
              arrayOfByte = new byte[i1 * 3 + 1];
              System.arraycopy(arrayOfByte1, 0, arrayOfByte, 0, i1 * 3);
              arrayOfByte[k] = (byte)(b1 << 2 | b2 >> 4);
            }
            return arrayOfByte;
          }
          if ((!isPadding(c3)) && (isPadding(c4)))
          {
            byte b3 = decodeTable[c3];
            // "xxx=" carries 16 data bits, so the low two bits of b3 must be zero.
            if ((b3 & 0x3) == 0)
            {
              arrayOfByte = new byte[i1 * 3 + 2];
              System.arraycopy(arrayOfByte1, 0, arrayOfByte, 0, i1 * 3);
              arrayOfByte[k] = (byte)(b1 << 2 | b2 >> 4);
              arrayOfByte[(k + 1)] = (byte)((b2 & 0xF) << 4 | b3 >> 2 & 0xF);
              return arrayOfByte;
            }
          }
          // Other endings, such as '=' followed by a letter or leftover bits that are not zero,
          // reach this line with null.
          return arrayOfByte;
        }
        // Input that is only whitespace, or empty, decodes to zero bytes.
        arrayOfByte = new byte[0];
      }
    }
    return arrayOfByte;
  }

  private static boolean isPadding(char paramChar)
  {
    return paramChar == '=';
  }

  private static boolean isBase64Char(char paramChar)
  {
    // The < 128 test keeps the lookup inside the table for non-ASCII characters; '=' maps to -1,
    // so it does not count as a Base64 character.
    return (paramChar < 128) && (decodeTable[paramChar] != -1);
  }
}
