/*
 * Holds five lengths named cx, cy, r, fx and fy on top of SvgBaseElement's stop-only children,
 * reference, kind and units flag. Length attributes are routed by their mapped index, and each
 * call overwrites the previous value. Only r is checked for range. reset calls the base reset,
 * then clears the unit of each length that is set before nulling it.
 */
package fr.pcsoft.wdjava.ui.stroke;

import fr.pcsoft.wdjava.core.debug.DebugLog;

final class SvgLineElement extends SvgBaseElement {
    private static final String[] messages = {decode(toChars("")), decode(toChars(""))};
    public Length cx = null;
    public Length cy = null;
    public Length r = null;
    public Length fx = null;
    public Length fy = null;

    @Override
    public void reset() {
        super.reset();
        if (this.cx != null) {
            this.cx.clearUnit();
            this.cx = null;
        }
        if (this.cy != null) {
            this.cy.clearUnit();
            this.cy = null;
        }
        if (this.r != null) {
            this.r.clearUnit();
            this.r = null;
        }
        if (this.fx != null) {
            this.fx.clearUnit();
            this.fx = null;
        }
        if (this.fy != null) {
            this.fy.clearUnit();
            this.fy = null;
        }
    }

    @Override
    public void setAttribute(AttributeName attributeName, Length length) throws SvgException {
        int index = LengthUnitSwitchMaps.attributeOrdinals[attributeName.ordinal()];
        // Indexes 19 and 20 are tested first, for fx and fy. The switch below then handles 9, 10
        // and 11 for cx, cy and r.
        if (index == 19) {
            this.fx = length;
        } else if (index == 20) {
            this.fy = length;
        } else {
            switch (index) {
                case 9:
                    this.cx = length;
                    return;
                case 10:
                    this.cy = length;
                    return;
                case 11:
                    // A negative value is rejected before it is stored
                    if (length.getValue() < 0.0f) {
                        throw new SvgException(messages[1]);
                    }
                    // r is assigned only after the check passes, so a rejected value leaves the
                    // previous r in place; zero is allowed.
                    this.r = length;
                    return;
                default:
                    // Unmapped attributes are reported with their name and otherwise ignored.
                    DebugLog.fail(messages[0] + attributeName.name());
                    return;
            }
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
                    mask = 22;
                    break;
                case 1:
                    mask = 71;
                    break;
                case 2:
                    mask = 59;
                    break;
                case 3:
                    mask = 106;
                    break;
                default:
                    mask = 118;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String str) {
        // A one-character input is XORed with 0x76, the same value decode uses where index % 5 is
        // 4.
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x76;
        }
        return chars;
    }
}
