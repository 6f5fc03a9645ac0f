/*
 * Represents a leaf element that carries a single float offset, which defaults to 0. addChild
 * ignores whatever it is given, and getChildren always reports an empty list. setAttribute with a
 * float stores the value only for the offset attribute.
 */
package fr.pcsoft.wdjava.ui.stroke;

import fr.pcsoft.wdjava.core.debug.DebugLog;
import java.util.Collections;
import java.util.List;

final class SvgStopElement extends SvgElement {
    private static final String message = decode(toChars(""));
    public float offset = 0.0f;

    // Stop elements take no children
    @Override
    public void addChild(SvgNode svgNode) throws SvgException {
    }

    @Override
    public List<SvgNode> getChildren() {
        // Returns an immutable empty list, so callers cannot add children through it.
        return Collections.emptyList();
    }

    @Override
    public void setAttribute(AttributeName attributeName, float f) throws SvgException {
        // Other names only trip the assertion and are ignored. The offset is stored without
        // clamping, so any float value is kept.
        DebugLog.assertTrue(attributeName == AttributeName.offset, message + attributeName.name());
        if (attributeName == AttributeName.offset) {
            this.offset = f;
        }
    }

    /* XOR-decodes an embedded string with a five-key cycle. */
    private static String decode(char[] chars) {
        // Each character is XORed in place with the mask for index % 5, and the result is
        // interned.
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 6;
                    break;
                case 1:
                    mask = 80;
                    break;
                case 2:
                    mask = 23;
                    break;
                case 3:
                    mask = 66;
                    break;
                default:
                    mask = 96;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String str) {
        // A one-character input is XORed with 0x60, the same value decode uses where index % 5 is
        // 4.
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x60;
        }
        return chars;
    }
}
