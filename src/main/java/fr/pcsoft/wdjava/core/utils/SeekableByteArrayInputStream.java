/*
 * ByteArrayInputStream that can jump to any position; seek and skip both clamp the target into
 * 0..count, e.g. skip(-10) from position 4 moves to 0 and returns -4.
 */
package fr.pcsoft.wdjava.core.utils;

import java.io.ByteArrayInputStream;

public final class SeekableByteArrayInputStream extends ByteArrayInputStream {
  public synchronized void seek(long p) {
    if (p > count)
      p = count;
    else if (p < 0)
      p = 0;
    this.pos = (int) p;
  }

  public synchronized long skip(long n) {
    long p = pos + n;
    if (p > count)
      p = count;
    else if (p < 0)
      p = 0;
    n = p - pos;
    pos = (int) p;
    return n;
  }

  public SeekableByteArrayInputStream(byte[] buf) {
    super(buf);
  }
}
