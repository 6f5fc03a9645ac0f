package fr.pcsoft.wdjava.ui.stroke;

import fr.pcsoft.wdjava.core.debug.DebugLog;
import java.util.LinkedList;
import java.util.List;

abstract class SvgContainerElement extends SvgElement {
    private static final String[] messages = {decode(toChars("")), decode(toChars(""))};
    public List<Length> coordinates = null;
    public List<Length> keyTimes = null;
    public List<Length> values = null;
    public List<Length> points = null;

    @Override
    public void addChild(SvgNode svgNode) throws SvgException {
        if (!(svgNode instanceof OwnedNode)) {
            throw new SvgException(messages[1]);
        }
        super.addChild(svgNode);
    }

    @Override
    public void setAttribute(AttributeName attributeName, Length length) throws SvgException {
        int index = LengthUnitSwitchMaps.attributeOrdinals[attributeName.ordinal()];
        if (index == 1) {
            if (this.coordinates == null) {
                this.coordinates = new LinkedList();
            }
            this.coordinates.add(length);
        } else if (index == 2) {
            if (this.keyTimes == null) {
                this.keyTimes = new LinkedList();
            }
            this.keyTimes.add(length);
        } else if (index == 3) {
            if (this.values == null) {
                this.values = new LinkedList();
            }
            this.values.add(length);
        } else if (index != 4) {
            DebugLog.fail(messages[0] + attributeName.name());
        } else {
            if (this.points == null) {
                this.points = new LinkedList();
            }
            this.points.add(length);
        }
    }

    @Override
    public void reset() {
        super.reset();
        if (this.coordinates != null) {
            for (Length length : this.coordinates) {
                length.clearUnit();
            }
            this.coordinates.clear();
            this.coordinates = null;
        }
        if (this.keyTimes != null) {
            for (Length length2 : this.keyTimes) {
                length2.clearUnit();
            }
            this.keyTimes.clear();
            this.keyTimes = null;
        }
        if (this.values != null) {
            for (Length length3 : this.values) {
                length3.clearUnit();
            }
            this.values.clear();
            this.values = null;
        }
        if (this.points != null) {
            for (Length length4 : this.points) {
                length4.clearUnit();
            }
            this.points.clear();
            this.points = null;
        }
    }

    /* XOR-decodes an embedded string with a five-key cycle. */
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 64;
                    break;
                case 1:
                    mask = 67;
                    break;
                case 2:
                    mask = 101;
                    break;
                case 3:
                    mask = 18;
                    break;
                default:
                    mask = 66;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x42;
        }
        return chars;
    }
}
