/*
 * Writes a PDF document catalog dictionary holding /Type /Catalog and a /Pages reference. The
 * reference is built from the writer's object count at the moment writeTo runs, so the order in
 * which parts are written decides which object the catalog points at.
 */
package fr.pcsoft.wdjava.print.font;

import java.io.IOException;

class ElementWriter extends DocumentPart {
    private static final String[] strings = new String[]{" 0 R", "/Type /Catalog", "/Pages "};
    final DocumentWriter document;

    @Override
    protected void writeTo(DocumentWriter writer) throws IOException {
        PdfStream stream = writer.getStream();
        stream.beginDictionary();
        stream.writeLine(ElementWriter.strings[1]);
        // The pieces are "/Pages ", the current count and " 0 R", so a count of 5 gives "/Pages 5
        // 0 R". The count is read from the writer passed in, not from the stored document field.
        stream.writeLines(ElementWriter.strings[2], String.valueOf(writer.getObjects().getCount()), ElementWriter.strings[0]);
        stream.endDictionary();
    }

    ElementWriter(DocumentWriter document) {
        this.document = document;
    }

    /**
     * Holds no per-write state, so there is nothing to release.
     */
    @Override
    public void clear() {
    }

    // Reverses the XOR obfuscation of the string constants
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; ++i) {
            char c = chars[i];
            int key = i % 5;
            chars[i] = (char) (c ^ (key != 0 ? key != 1 ? key != 2 ? key != 3 ? 52 : 13 : 56 : 80 : 84));
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x34;
        }
        return chars;
    }

}
