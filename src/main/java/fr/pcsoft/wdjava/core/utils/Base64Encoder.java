/*
 * Converts a byte array to its Base64 text, as bytes, using the standard 64-character alphabet and
 * '=' padding. encode reads the input through a 1024-byte buffer and turns each full group of
 * three bytes into four alphabet characters through the four sextet helpers. Up to two bytes left
 * after the last full group are carried to the front of the buffer for the next read. Once the
 * input is drained, the carried bytes are emitted as a final group, padded when it is short.
 */
package fr.pcsoft.wdjava.core.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

class Base64Encoder {
  /**
   * Maps a sextet value 0–63 to its output character: A–Z at 0–25, a–z at 26–51, digits at 52–61,
   * '+' at 62 and '/' at 63; filled once by the static block below.
   */
  private static byte[] ALPHABET = new byte[64];
  private static final char PAD_CHAR = '=';
  
  static {
    int i = 0;
    for (char c = 'A'; c <= 'Z'; c = (char) (c + 1)) {
      ALPHABET[i++] = (byte) c;
    }
    for (char c = 'a'; c <= 'z'; c = (char) (c + 1)) {
      ALPHABET[i++] = (byte) c;
    }
    for (char c = '0'; c <= '9'; c = (char) (c + 1)) {
      ALPHABET[i++] = (byte) c;
    }
    ALPHABET[i++] = '+';
    ALPHABET[i] = '/';
  }

  /**
   * Top six bits of the first byte; e.g. 0x4D gives (0x4C >> 2) = 19, which ALPHABET maps to 'T'.
   */
  private static final int firstSextet(byte[] triplet, int offset) {
    return (triplet[offset] & 0xFC) >> 2;
  }

  /**
   * Low two bits of the first byte joined to the high four bits of the second; it reads
   * triplet[offset + 1], so that slot must be zero when only one byte is left.
   */
  private static final int secondSextet(byte[] triplet, int offset) {
    return ((triplet[offset] & 0x03) << 4) | ((triplet[offset + 1] & 0xF0) >>> 4);
  }

  /**
   * Low four bits of the second byte joined to the top two bits of the third; needs triplet[offset
   * + 2] to be zero for a two-byte tail.
   */
  private static final int thirdSextet(byte[] triplet, int offset) {
    return ((triplet[offset + 1] & 0xF) << 2) | ((triplet[offset + 2] & 0xC0) >>> 6);
  }

  private static final int fourthSextet(byte[] triplet, int offset) {
    return (triplet[offset + 2] & 0x3F);
  }

  public static byte[] encode(byte[] bytes) throws IOException {
    ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    try {
      byte[] buffer = new byte[1024];
      int offset = 0;
      while (true) {
        // Reads in after any carried bytes, so a partial group from the previous pass is completed
        // by the new data.
        int size = bais.read(buffer, offset, buffer.length - offset);
        if (size <= 0) {
          break;
        }
        if (size >= 3) {
          size += offset;
          int i = 0;
          while (i + 3 <= size) {
            int sextet0 = firstSextet(buffer, i);
            int sextet1 = secondSextet(buffer, i);
            int sextet2 = thirdSextet(buffer, i);
            int sextet3 = fourthSextet(buffer, i);
            baos.write(ALPHABET[sextet0]);
            baos.write(ALPHABET[sextet1]);
            baos.write(ALPHABET[sextet2]);
            baos.write(ALPHABET[sextet3]);
            i = i + 3;
          }
          // Move the bytes left over after the last full triplet to the start of the buffer
          for (int j = 0; j < 3; j++) {
            // Slots past the leftover bytes are zeroed so the last sextets built from them carry
            // no stale bits into the output.
            buffer[j] = (j < size - i) ? buffer[i + j] : 0;
          }
          offset = size - i;
        } else {
          offset += size;
        }
      }
      // offset is the count of bytes not yet encoded; e.g. two carried bytes followed by a
      // one-byte read give 3, which is written as a full group with no padding.
      switch (offset) {
      case 1:
        baos.write(ALPHABET[firstSextet(buffer, 0)]);
        baos.write(ALPHABET[secondSextet(buffer, 0)]);
        baos.write(PAD_CHAR);
        baos.write(PAD_CHAR);
        break;
      case 2:
        baos.write(ALPHABET[firstSextet(buffer, 0)]);
        baos.write(ALPHABET[secondSextet(buffer, 0)]);
        baos.write(ALPHABET[thirdSextet(buffer, 0)]);
        baos.write(PAD_CHAR);
        break;
      case 3:
        baos.write(ALPHABET[firstSextet(buffer, 0)]);
        baos.write(ALPHABET[secondSextet(buffer, 0)]);
        baos.write(ALPHABET[thirdSextet(buffer, 0)]);
        baos.write(ALPHABET[fourthSextet(buffer, 0)]);
        break;
      }
      return baos.toByteArray();
    } finally {
      bais.close();
      baos.close();
    }
  }
}
