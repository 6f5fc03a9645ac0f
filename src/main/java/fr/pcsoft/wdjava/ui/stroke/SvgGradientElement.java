package fr.pcsoft.wdjava.ui.stroke;

import fr.pcsoft.wdjava.core.debug.DebugLog;

final class SvgGradientElement extends SvgBaseElement {
    public Length fill = null;
    public Length clip = null;
    private static final String message = decode(toChars(""));
    public Length mask = null;
    public Length stroke = null;

    @Override
    public void reset() {
        super.reset();
        if (this.fill != null) {
            this.fill.clearUnit();
            this.fill = null;
        }
        if (this.stroke != null) {
            this.stroke.clearUnit();
            this.stroke = null;
        }
        if (this.clip != null) {
            this.clip.clearUnit();
            this.clip = null;
        }
        if (this.mask != null) {
            this.mask.clearUnit();
            this.mask = null;
        }
    }

    @Override
    public void setAttribute(AttributeName attributeName, Length length) throws SvgException {
        switch (LengthUnitSwitchMaps.attributeOrdinals[attributeName.ordinal()]) {
            case 12:
                this.fill = length;
                return;
            case 13:
                this.stroke = length;
                return;
            case 14:
                this.clip = length;
                return;
            case 15:
                this.mask = length;
                return;
            default:
                DebugLog.fail(message + attributeName.name());
                return;
        }
    }

    /* XOR-decodes an embedded string with a five-key cycle. */
    private static String decode(char[] chars) {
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
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x1e;
        }
        return chars;
    }
}
