/*
 * Stores four lengths, x1, y1, x2 and y2, on top of the stop-only element state that
 * SvgBaseElement provides. setAttribute with a length assigns a field by its mapped index, from 12
 * to 15, and a later call overwrites an earlier one. reset runs the base reset, then clears the
 * unit of each length that is set and nulls it.
 */
package fr.pcsoft.wdjava.ui.stroke;

import fr.pcsoft.wdjava.core.debug.DebugLog;

final class SvgGradientElement extends SvgBaseElement {
    public Length x1 = null;
    public Length x2 = null;
    private static final String message = decode(toChars(""));
    public Length y2 = null;
    public Length y1 = null;

    @Override
    public void reset() {
        super.reset();
        if (this.x1 != null) {
            this.x1.clearUnit();
            this.x1 = null;
        }
        if (this.y1 != null) {
            this.y1.clearUnit();
            this.y1 = null;
        }
        if (this.x2 != null) {
            this.x2.clearUnit();
            this.x2 = null;
        }
        if (this.y2 != null) {
            this.y2.clearUnit();
            this.y2 = null;
        }
    }

    @Override
    public void setAttribute(AttributeName attributeName, Length length) throws SvgException {
        // Indexes 12, 13, 14 and 15 go to x1, y1, x2 and y2 in that order. No sign check is made,
        // so a negative value is stored as given.
        switch (LengthUnitSwitchMaps.attributeOrdinals[attributeName.ordinal()]) {
            case 12:
                this.x1 = length;
                return;
            case 13:
                this.y1 = length;
                return;
            case 14:
                this.x2 = length;
                return;
            case 15:
                this.y2 = length;
                return;
            default:
                // Any other attribute is reported through DebugLog.fail together with its name and
                // is otherwise ignored.
                DebugLog.fail(message + attributeName.name());
                return;
        }
    }

    /* XOR-decodes an embedded string with a five-key cycle. */
    private static String decode(char[] chars) {
        // XORs each character in place with the mask for index % 5 and interns the resulting
        // string.
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            int keyMask;
            switch (index % 5) {
                case 0:
                    keyMask = 104;
                    break;
                case 1:
                    keyMask = 68;
                    break;
                case 2:
                    keyMask = 111;
                    break;
                case 3:
                    keyMask = 53;
                    break;
                default:
                    keyMask = 30;
                    break;
            }
            chars[index] = (char) (chars[index] ^ keyMask);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String str) {
        // A one-character input is first XORed with 0x1e, the same value decode uses where index %
        // 5 is 4.
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x1e;
        }
        return chars;
    }
}
