/*
 * Contract for sinks that write primitive values, strings and single bytes, each of which may fail
 * with IOException.
 */
package fr.pcsoft.wdjava.core.utils;

import java.io.IOException;

public interface DataWriter {
	void writeDouble(double v) throws IOException;

  void writeInt(int v) throws IOException;

	void writeLong(long v) throws IOException;

  void writeBoolean(boolean v) throws IOException;

  public boolean writeString(String v, int p) throws IOException;
  
  public void writeByte(int v) throws IOException;
}
