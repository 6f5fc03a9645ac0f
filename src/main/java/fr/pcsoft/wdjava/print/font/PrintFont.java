/*
 * Describes a print font built on a FontMetrics object, using a style bit mask, an integer point
 * size and a line height. It computes text widths and vertical metrics by scaling per-mille glyph
 * metrics by the point size. It also breaks text into lines that fit a given width. Bold and
 * italic live both in the style bits and in which StandardFont is resolved, and setStyle keeps the
 * two in step. Equality and hashing depend only on the font name.
 */
package fr.pcsoft.wdjava.print.font;

import fr.pcsoft.wdjava.core.utils.TextUtils2;
import fr.pcsoft.wdjava.ui.font.FontDescriptor;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

public class PrintFont
        implements FontDescriptor {
    /**
     * Glyph metrics are in thousandths of an em, so a 500-unit glyph at size 12 measures 500 * 12
     * / 1000 = 6.0.
     */
    private static final int UNITS_PER_EM = 1000;
    private static final String[] strings = new String[]{" \n", "PrintFont "};
    /**
     * Bit 1 is bold, 2 italic, 4 underline and 8 strike-through.
     */
    protected int style = 0;
    protected int size = 12;
    private double lineHeight = 0.0;
    private FontMetrics font;

    @Override
    public boolean isDynamic() {
        return false;
    }

    @Override
    public boolean isItalic() {
        return (this.style & 2) == 2;
    }

    /**
     * Returns an empty list for empty text. Words and single spaces are appended while the running
     * width stays within maxWidth. A token that does not fit starts a new line, and a token wider
     * than maxWidth on its own is split character by character. Each newline ends the current
     * line, even an empty one, so blank lines come out as "". For example, with maxWidth 30,
     * "ab"=12 and a space=3, "ab ab ab" gives "ab ab " (30) and then "ab".
     */
    public List<String> wrapText(String text, double maxWidth) {
        LinkedList<String> lines = new LinkedList<String>();
        if (TextUtils2.isEmpty(text)) {
            return lines;
        }
        StringBuilder line = new StringBuilder((int)(maxWidth / this.measureWidth("W")));
        // Returning delimiters makes every single space and newline its own token, so spaces are
        // measured and kept inside lines.
        StringTokenizer tokenizer = new StringTokenizer(text, strings[0], true);
        // Each newline jumps back here, resetting lineWidth and marking the next line as the first
        // of a new paragraph.
        nextParagraph:
        while (true) {
            double lineWidth = 0.0;
            boolean firstLine = true;
            while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                if (token.length() == 1 && token.charAt(0) == '\n') {
                    lines.add(this.trimLeadingSpace(line.toString(), firstLine));
                    line.setLength(0);
                    continue nextParagraph;
                }
                double tokenWidth = this.measureWidth(token);
                double newWidth = lineWidth + tokenWidth;
                if (newWidth <= maxWidth) {
                    line.append(token);
                    lineWidth = newWidth;
                    continue;
                }
                // After the flush, the tail of the split token stays in line with its width, so
                // the following tokens continue on that line.
                if (tokenWidth > maxWidth) {
                    // token wider than a whole line: split it character by character
                    if (line.length() > 0) {
                        lines.add(this.trimLeadingSpace(line.toString(), firstLine));
                        line.setLength(0);
                        lineWidth = 0.0;
                        firstLine = false;
                    }
                    int length = token.length();
                    for (int i = 0; i < length; ++i) {
                        char c = token.charAt(i);
                        double charWidth = this.measureWidth(String.valueOf(c));
                        lineWidth += charWidth;
                        if (lineWidth <= maxWidth) {
                            line.append(c);
                        } else {
                            lines.add(this.trimLeadingSpace(line.toString(), firstLine));
                            line.setLength(0);
                            line.append(c);
                            lineWidth = charWidth;
                            firstLine = false;
                        }
                    }
                    continue;
                }
                // The line cannot be empty here in normal use, because a token that fits on its
                // own would have been appended above, unless the line already holds content.
                if (line.length() > 0) {
                    lines.add(this.trimLeadingSpace(line.toString(), firstLine));
                    line.setLength(0);
                    firstLine = false;
                }
                line.append(token);
                lineWidth = tokenWidth;
            }
            // A trailing newline has already flushed its line, so it adds no extra empty line at
            // the end.
            if (line.length() > 0) {
                lines.add(this.trimLeadingSpace(line.toString(), firstLine));
            }
            return lines;
        }
    }

    /**
     * Only StandardFont metrics are summed. For any other FontMetrics the loop skips every
     * character and the width is 0.
     */
    public double measureWidth(String text) {
        if (TextUtils2.isEmpty(text)) {
            return 0.0;
        }
        boolean standard = this.isSystemFont();
        double width = 0.0;
        int length = text.length();
        for (int i = 0; length > i; ++i) {
            char c = text.charAt(i);
            if (!standard) continue;
            width = width + (double)this.font.getCharWidth(c);
        }
        return width * (float)this.size / UNITS_PER_EM;
    }

    /**
     * Bold and italic bits are derived from the standard font's type through BoldFontOrdinals.
     * Mapped values 1-3 set bold, 4-6 set bold and italic, 7-9 set italic, and anything else sets
     * neither.
     */
    PrintFont(FontMetrics fontMetrics) {
        this.font = fontMetrics;
        if (this.font instanceof StandardFont) {
            switch (BoldFontOrdinals.ordinals[((StandardFont)this.font).getFontType().ordinal()]) {
                default: {
                    break;
                }
                case 7: 
                case 8: 
                case 9: {
                    this.style |= 2;
                    break;
                }
                case 4: 
                case 5: 
                case 6: {
                    this.style |= 1;
                    this.style |= 2;
                    break;
                }
                case 1: 
                case 2: 
                case 3: {
                    this.style |= 1;
                }
            }
        }
    }

    public final double getBaseline() {
        return this.font.underlinePosition * this.size / -UNITS_PER_EM + this.getEmSize() / 2.0;
    }

    /**
     * Because getHeight subtracts this value, a negative lower Y adds to the height. Upper 718 and
     * lower -207 at size 10 give 7.18 + 2.07 = 9.25.
     */
    public final double getDescent() {
        return this.font.getLowerY() * (float)this.size / UNITS_PER_EM;
    }

    /**
     * The font is resolved from its name and bold/italic, falling back to HELVETICA, and the
     * delegated constructor then sets the bold and italic bits. Underline and strike-through are
     * only flags, and the size is truncated, so 11.5 becomes 11.
     */
    PrintFont(String name, float size, boolean bold, boolean italic, boolean underline, boolean strikeThrough, int lineHeight) {
        this(StandardFont.resolve(name, bold, italic, FontName.HELVETICA));
        if (underline) {
            this.style |= 4;
        }
        if (strikeThrough) {
            this.style |= 8;
        }
        this.size = (int)size;
        this.lineHeight = lineHeight;
    }

    public final double getAscent() {
        return this.font.getUpperY() * (float)this.size / UNITS_PER_EM;
    }

    /**
     * Only one leading space is removed, and only on lines after the first of a paragraph, which
     * drops the space that caused the wrap.
     */
    private final String trimLeadingSpace(String text, boolean firstLine) {
        if (!firstLine && text.length() > 0 && text.charAt(0) == ' ') {
            text = text.substring(1);
        }
        return text;
    }

    public final double getEmSize() {
        return this.font.underlineThickness * this.size / UNITS_PER_EM;
    }

    /**
     * Only the bold and italic bits change the metrics object, by resolving again with no
     * fallback. Underline and strike-through changes only update the mask.
     */
    public final void setStyle(int newStyle) {
        if (this.style == newStyle) {
            return;
        }
        if (this.font instanceof StandardFont) {
            this.font = StandardFont.resolve(this.getName(), (newStyle & 1) == 1, (newStyle & 2) == 2, null);
        }
        this.style = newStyle;
    }

    @Override
    public final int getStyle() {
        return this.style;
    }

    @Override
    public boolean equals(Object object) {
        // Size and style are ignored, so two sizes of the same face compare equal. hashCode
        // lowercases the name to stay consistent with this.
        if (object != null && object instanceof PrintFont) {
            return this.getName().equalsIgnoreCase(((PrintFont)object).getName());
        }
        return false;
    }

    /**
     * Fractional sizes are truncated, as in the constructor.
     */
    public final void setSize(float newSize) {
        this.size = (int)newSize;
    }

    @Override
    public boolean isBold() {
        return (this.style & 1) == 1;
    }

    @Override
    public String toString() {
        return strings[1] + this.getName() + "";
    }

    public final double getLineHeight() {
        return this.lineHeight;
    }

    @Override
    public int hashCode() {
        return this.getName().toLowerCase().hashCode();
    }

    private final boolean isSystemFont() {
        return this.font instanceof StandardFont;
    }

    public final double getHeight() {
        return this.getAscent() - this.getDescent();
    }

    @Override
    public int getSize() {
        return this.size;
    }

    @Override
    public String getName() {
        return this.font.getName2();
    }

    @Override
    public boolean isUnderline() {
        return (this.style & 4) == 4;
    }

    public void release() {
    }

    public FontMetrics getFont() {
        return this.font;
    }

    @Override
    public boolean isStrikeThrough() {
        return (this.style & 8) == 8;
    }

    // Reverses the XOR obfuscation of the string constants
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; ++i) {
            char c = chars[i];
            int key = i % 5;
            chars[i] = (char) (c ^ (key != 0 ? key != 1 ? key != 2 ? key != 3 ? 100 : 58 : 109 : 17 : 108));
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x64;
        }
        return chars;
    }

}
