/*
 * Stores a reference string, a transform matrix and four lengths, x, y, width and height, for an
 * element that can be transformed. String attributes accept only href. Length attributes map
 * through LengthUnitSwitchMaps.attributeOrdinals, and a negative width or height is refused. reset
 * nulls the matrix and the reference, then clears the unit of each length that is set.
 */
package fr.pcsoft.wdjava.ui.stroke;

import android.graphics.Matrix;
import fr.pcsoft.wdjava.core.debug.DebugLog;

final class SvgImageElement extends SvgElement implements SvgTransformable {
    private static final String[] messages = {decode(toChars("")), decode(toChars("")), decode(toChars(""))};
    /**
     * These four lengths are package-visible; each is null until it is set and again after reset.
     */
    Length height;
    Length x;
    Length y;
    Length width;
    private Matrix matrix = null;
    private String href = null;

    @Override
    public void reset() {
        super.reset();
        this.matrix = null;
        this.href = null;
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

    public final String getHref() {
        return this.href;
    }

    @Override
    public void setAttribute(AttributeName attributeName, String str) throws SvgException {
        // A name other than href only trips the assertion; the call still returns normally and
        // leaves href unchanged.
        DebugLog.assertTrue(attributeName == AttributeName.href, messages[0] + attributeName.name());
        if (attributeName == AttributeName.href) {
            this.href = str;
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
            // Height is stored before its sign is checked, so a value such as -1 remains in the
            // field even though SvgException is thrown. A value of 0 is accepted.
            this.height = length;
            if (this.height.getValue() < 0.0f) {
                throw new SvgException(messages[1]);
            }
        } else {
            // Width follows the same order as height: it is assigned first and checked afterwards,
            // so a rejected negative width still stays set.
            this.width = length;
            if (this.width.getValue() < 0.0f) {
                throw new SvgException(messages[2]);
            }
        }
    }

    @Override
    public Matrix getTransform() {
        return this.matrix;
    }

    @Override
    public void setTransform(Matrix matrix) {
        this.matrix = matrix;
    }

    /* XOR-decodes an embedded string with a five-key cycle. */
    private static String decode(char[] chars) {
        // XORs each character in place with the mask for index % 5 and returns the interned
        // string.
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 24;
                    break;
                case 1:
                    mask = 58;
                    break;
                case 2:
                    mask = 48;
                    break;
                case 3:
                    mask = 121;
                    break;
                default:
                    mask = 120;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String str) {
        // A single character is XORed with 0x78 first, the same value decode uses where index % 5
        // is 4.
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x78;
        }
        return chars;
    }
}
