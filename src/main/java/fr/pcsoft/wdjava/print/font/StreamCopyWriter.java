/*
 * Writes an image XObject dictionary that declares DCTDecode, DeviceRGB and 8 bits per component.
 * It then copies the caller's InputStream into the stream body. Width, height and /Length come
 * from the constructor as given and are not checked against the data. The source is dropped after
 * one write, so each instance writes only once.
 */
package fr.pcsoft.wdjava.print.font;

import java.io.IOException;
import java.io.InputStream;

public class StreamCopyWriter
extends DocumentPart {
    private static final String[] strings = new String[]{"/Filter /DCTDecode", "/BitsPerComponent 8", "/Width ", "/Height ", "/Length ", "/Type /XObject", "/ColorSpace /DeviceRGB", "/Subtype /Image"};
    private int width = 0;
    private int height = 0;
    private long length = 0;
    private InputStream source;

    /**
     * length should equal the number of bytes the source will yield, since /Length is written from
     * it and the copied bytes are never counted.
     */
    public StreamCopyWriter(InputStream source, int width, int height, long length) {
        this.width = width;
        this.height = height;
        this.length = length;
        this.source = source;
    }

    @Override
    protected void writeTo(DocumentWriter documentWriter) throws IOException {
        int read;
        PdfStream pdfStream = documentWriter.getStream();
        pdfStream.beginDictionary();
        pdfStream.writeLine(strings[5]);
        pdfStream.writeLine(strings[7]);
        pdfStream.writeLine(strings[0]);
        pdfStream.writeLines(strings[2], String.valueOf(this.width));
        pdfStream.writeLines(strings[3], String.valueOf(this.height));
        pdfStream.writeLine(strings[6]);
        pdfStream.writeLine(strings[1]);
        pdfStream.writeLines(strings[4], String.valueOf(this.length));
        pdfStream.endDictionary();
        pdfStream.beginStream();
        byte[] buffer = new byte[4092];
        // Copying stops when read returns -1. The buffer is never empty, so a read of 0 still
        // loops without ending the copy.
        while ((read = this.source.read(buffer)) >= 0) {
            // Any IOException from writing propagates unchanged to the caller.
            try {
                pdfStream.write(buffer, 0, read);
                continue;
            }
            catch (IOException iOException) {
                throw iOException;
            }
        }
        // The line break ends the binary data before the stream is closed, so the end marker sits
        // on its own line.
        pdfStream.endLine();
        pdfStream.endStream();
        // The InputStream is not closed here; it stays with the caller, and this only drops the
        // reference.
        this.source = null;
    }

    @Override
    public void clear() {
        this.source = null;
    }

    // Reverses the XOR obfuscation of the string constants
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; ++i) {
            char c = chars[i];
            int key = i % 5;
            chars[i] = (char) (c ^ (key != 0 ? key != 1 ? key != 2 ? key != 3 ? 78 : 47 : 100 : 72 : 24));
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x4e;
        }
        return chars;
    }

}
