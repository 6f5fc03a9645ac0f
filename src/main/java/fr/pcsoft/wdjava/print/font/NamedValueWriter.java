/*
 * Writes a font dictionary whose /Type and /Subtype are fixed to Font and Type1, with /BaseFont
 * taken from the stored name and /Encoding taken from the stored PdfValue. Both values are set
 * once in the constructor and read only inside writeTo. Calling clear drops them, so writeTo has
 * to run before clear.
 */
package fr.pcsoft.wdjava.print.font;

import java.io.IOException;

public class NamedValueWriter
        extends DocumentPart {
    private static final String[] strings = new String[]{"/Subtype /Type1", "/BaseFont /", "/Type /Font", "/Encoding /"};
    private String name;
    private PdfValue value;

    /**
     * After this call, writeTo would dereference a null value through getValue2(), so clear
     * belongs after the part has been written.
     */
    @Override
    public void clear() {
        this.name = null;
        this.value = null;
    }

    public final PdfValue getValue2() {
        return this.value;
    }

    public NamedValueWriter(String name, PdfValue value) {
        this.name = name;
        this.value = value;
    }

    @Override
    protected void writeTo(DocumentWriter writer) throws IOException {
        PdfStream stream = writer.getStream();
        stream.beginDictionary();
        stream.writeLine(NamedValueWriter.strings[2]);
        stream.writeLine(NamedValueWriter.strings[0]);
        // The name and the encoding value are each appended right after a slash prefix, so neither
        // should start with "/" itself; "Helvetica" becomes "/BaseFont /Helvetica".
        stream.writeLines(NamedValueWriter.strings[1], this.getName());
        stream.writeLines(NamedValueWriter.strings[3], this.getValue2().getValue());
        stream.endDictionary();
    }

    public final String getName() {
        return this.name;
    }

    // Reverses the XOR obfuscation of the string constants
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; ++i) {
            char c = chars[i];
            int key = i % 5;
            chars[i] = (char) (c ^ (key != 0 ? key != 1 ? key != 2 ? key != 3 ? 61 : 74 : 11 : 105 : 73));
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x3d;
        }
        return chars;
    }

}
