/*
 * Holds the top-level element's position, size and view box, and forwards its version string to
 * the owning document. String attributes accept only version, rectangle attributes accept only
 * viewBox, and length attributes map through LengthUnitSwitchMaps.attributeOrdinals to x, y, width
 * or height. reset drops the view box and clears the unit of each length. getViewBox returns the
 * stored rectangle, or null if none has been set.
 */
package fr.pcsoft.wdjava.ui.stroke;

import android.graphics.RectF;
import fr.pcsoft.wdjava.core.debug.DebugLog;

public final class SvgRootElement extends SvgElement {
    private static final String[] messages = {decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};
    private RectF viewBox = null;
    Length x = null;
    Length y = null;
    Length width = null;
    Length height = null;

    @Override
    public void reset() {
        super.reset();
        this.viewBox = null;
        if (this.x != null) {
            this.x.clearUnit();
            this.x = null;
        }
        if (this.y != null) {
            this.y.clearUnit();
            this.y = null;
        }
        if (this.width != null) {
            this.width.clearUnit();
            this.width = null;
        }
        if (this.height != null) {
            this.height.clearUnit();
            this.height = null;
        }
    }

    @Override
    public void setAttribute(AttributeName attributeName, String str) throws SvgException {
        // A wrong attribute name only trips the assertion; the code below then does nothing for
        // it.
        DebugLog.assertTrue(attributeName == AttributeName.version, messages[0] + attributeName.name());
        if (attributeName == AttributeName.version) {
            // The version is passed on only when the element has a document and that document's
            // getRoot returns this very instance. Otherwise the value is dropped, because this
            // class keeps no version field of its own.
            SvgDocument document = getDocument();
            DebugLog.assertNotNull(document, messages[1]);
            if (document != null) {
                SvgRootElement root = document.getRoot();
                DebugLog.assertSame(root, this, messages[2]);
                // Only the document's own root element carries its version
                if (root == this) {
                    document.setVersion(str);
                }
            }
        }
    }

    @Override
    public void setAttribute(AttributeName attributeName, Length length) throws SvgException {
        int index = LengthUnitSwitchMaps.attributeOrdinals[attributeName.ordinal()];
        // Index 1 sets x, 2 sets y, 5 sets width and 6 sets height; any other index is reported
        // and ignored.
        if (index == 1) {
            this.x = length;
        } else if (index == 2) {
            this.y = length;
        } else if (index != 5) {
            if (index != 6) {
                DebugLog.fail(messages[0] + attributeName.name());
                return;
            }
            // Height, and width below it, is assigned before the sign check, so a negative value
            // stays in the field even though SvgException is thrown. A value of 0 passes.
            this.height = length;
            if (this.height.getValue() < 0.0f) {
                throw new SvgException(messages[4]);
            }
        } else {
            this.width = length;
            if (this.width.getValue() < 0.0f) {
                throw new SvgException(messages[3]);
            }
        }
    }

    @Override
    public void setAttribute(AttributeName attributeName, RectF rectF) throws SvgException {
        // Only viewBox is stored; other names trip the assertion and are ignored. The rectangle is
        // kept as given, with no check on its size.
        DebugLog.assertTrue(attributeName == AttributeName.viewBox, messages[0] + attributeName.name());
        if (attributeName == AttributeName.viewBox) {
            this.viewBox = rectF;
        }
    }

    public final RectF getViewBox() {
        return this.viewBox;
    }

    /* XOR-decodes an embedded string with a five-key cycle. */
    private static String decode(char[] chars) {
        // XORs each character in place with the mask for index % 5 and interns the result.
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 87;
                    break;
                case 1:
                    mask = 47;
                    break;
                case 2:
                    mask = 31;
                    break;
                case 3:
                    mask = 50;
                    break;
                default:
                    mask = 97;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String str) {
        // A single character is XORed with 0x61 first, the same value decode uses where index % 5
        // is 4.
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x61;
        }
        return chars;
    }
}
