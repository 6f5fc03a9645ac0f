/*
 * Collects x, y, dx and dy length values as lists for an element whose children must all be
 * OwnedNode instances. Each setAttribute call with a length appends to the matching list rather
 * than replacing it, so repeated calls build a sequence in arrival order. Lists are created lazily
 * on first use and stay null until a value arrives. reset clears the unit of every stored length,
 * then empties and drops each list.
 */
package fr.pcsoft.wdjava.ui.stroke;

import fr.pcsoft.wdjava.core.debug.DebugLog;
import java.util.LinkedList;
import java.util.List;

abstract class SvgContainerElement extends SvgElement {
    private static final String[] messages = {decode(toChars("")), decode(toChars(""))};
    /**
     * A null list means no value was supplied since the last reset. A non-null list is never empty
     * here, because setAttribute adds a value right after creating it.
     */
    public List<Length> x = null;
    public List<Length> y = null;
    public List<Length> dx = null;
    public List<Length> dy = null;

    @Override
    public void addChild(SvgNode svgNode) throws SvgException {
        // A child that does not implement OwnedNode throws SvgException, and the child list is
        // left unchanged.
        if (!(svgNode instanceof OwnedNode)) {
            throw new SvgException(messages[1]);
        }
        super.addChild(svgNode);
    }

    @Override
    public void setAttribute(AttributeName attributeName, Length length) throws SvgException {
        // Mapped indexes 1 to 4 select x, y, dx and dy. For example, two x calls with lengths 10
        // and 20 leave x as [10, 20].
        int index = LengthUnitSwitchMaps.attributeOrdinals[attributeName.ordinal()];
        if (index == 1) {
            if (this.x == null) {
                this.x = new LinkedList();
            }
            this.x.add(length);
        } else if (index == 2) {
            if (this.y == null) {
                this.y = new LinkedList();
            }
            this.y.add(length);
        } else if (index == 3) {
            if (this.dx == null) {
                this.dx = new LinkedList();
            }
            this.dx.add(length);
        } else if (index != 4) {
            DebugLog.fail(messages[0] + attributeName.name());
        } else {
            if (this.dy == null) {
                this.dy = new LinkedList();
            }
            this.dy.add(length);
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Each stored length has its unit cleared before the list is emptied and set to null, so
        // the next setAttribute starts a fresh list.
        if (this.x != null) {
            for (Length length : this.x) {
                length.clearUnit();
            }
            this.x.clear();
            this.x = null;
        }
        if (this.y != null) {
            for (Length length2 : this.y) {
                length2.clearUnit();
            }
            this.y.clear();
            this.y = null;
        }
        if (this.dx != null) {
            for (Length length3 : this.dx) {
                length3.clearUnit();
            }
            this.dx.clear();
            this.dx = null;
        }
        if (this.dy != null) {
            for (Length length4 : this.dy) {
                length4.clearUnit();
            }
            this.dy.clear();
            this.dy = null;
        }
    }

    /* XOR-decodes an embedded string with a five-key cycle. */
    private static String decode(char[] chars) {
        // Uses the same in-place scheme as the other element classes, with this class's own five
        // masks chosen by index % 5, and interns the result.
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
        // A lone character is XORed with 0x42, the same value decode uses where index % 5 is 4.
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x42;
        }
        return chars;
    }
}
