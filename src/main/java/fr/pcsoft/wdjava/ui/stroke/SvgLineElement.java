package fr.pcsoft.wdjava.ui.stroke;

import fr.pcsoft.wdjava.core.debug.DebugLog;

final class SvgLineElement extends SvgBaseElement {
    private static final String[] messages = {decode(toChars("")), decode(toChars(""))};
    public Length xStart = null;
    public Length yStart = null;
    public Length pathLength = null;
    public Length xEnd = null;
    public Length yEnd = null;

    @Override
    public void reset() {
        super.reset();
        if (this.xStart != null) {
            this.xStart.clearUnit();
            this.xStart = null;
        }
        if (this.yStart != null) {
            this.yStart.clearUnit();
            this.yStart = null;
        }
        if (this.pathLength != null) {
            this.pathLength.clearUnit();
            this.pathLength = null;
        }
        if (this.xEnd != null) {
            this.xEnd.clearUnit();
            this.xEnd = null;
        }
        if (this.yEnd != null) {
            this.yEnd.clearUnit();
            this.yEnd = null;
        }
    }

    @Override
    public void setAttribute(AttributeName attributeName, Length length) throws SvgException {
        int index = LengthUnitSwitchMaps.attributeOrdinals[attributeName.ordinal()];
        if (index == 19) {
            this.xEnd = length;
        } else if (index == 20) {
            this.yEnd = length;
        } else {
            switch (index) {
                case 9:
                    this.xStart = length;
                    return;
                case 10:
                    this.yStart = length;
                    return;
                case 11:
                    // A negative value is rejected before it is stored
                    if (length.getValue() < 0.0f) {
                        throw new SvgException(messages[1]);
                    }
                    this.pathLength = length;
                    return;
                default:
                    DebugLog.fail(messages[0] + attributeName.name());
                    return;
            }
        }
    }

    /* XOR-decodes an embedded string with a five-key cycle. */
    private static String decode(char[] chars) {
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
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x76;
        }
        return chars;
    }
}
