/*
 * Holds the shared state of an element that accepts only stop children: a reference string, a
 * transform matrix, a keyword kind and a flag choosing user-space units. String attributes arrive
 * through setAttribute, which maps the attribute name through
 * LengthUnitSwitchMaps.attributeOrdinals and then stores or validates the value. reset runs the
 * superclass reset and then returns all four fields to their defaults. Diagnostic and error texts
 * come from the messages table, which is built once at class load.
 */
package fr.pcsoft.wdjava.ui.stroke;

import android.graphics.Matrix;
import fr.pcsoft.wdjava.core.debug.DebugLog;

abstract class SvgBaseElement extends SvgElement implements SvgTransformable {
    /**
     * Entries 0 to 3 are built by decode during class initialization; entries 4 and 5 are the two
     * keywords that setAttribute compares against.
     */
    private static final String[] messages = {decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), "objectBoundingBox", "userSpaceOnUse"};
    public String href;
    public Matrix transform;
    public SvgKeyword kind;
    public boolean userSpaceUnits = false;

    @Override
    public Matrix getTransform() {
        return this.transform;
    }

    @Override
    public void setTransform(Matrix matrix) {
        this.transform = matrix;
    }

    public final String getHref() {
        return this.href;
    }

    @Override
    public void addChild(SvgNode svgNode) throws SvgException {
        // Any child other than an SvgStopElement is refused with an SvgException before the
        // superclass sees it, so the child list holds stop elements only.
        if (!(svgNode instanceof SvgStopElement)) {
            throw new SvgException(messages[0]);
        }
        super.addChild(svgNode);
    }

    @Override
    public void reset() {
        super.reset();
        this.transform = null;
        this.kind = null;
        this.href = null;
        this.userSpaceUnits = false;
    }

    @Override
    public void setAttribute(AttributeName attributeName, String str) throws SvgException {
        switch (LengthUnitSwitchMaps.attributeOrdinals[attributeName.ordinal()]) {
            // The comparison is exact: "userSpaceOnUse" sets the flag true, "objectBoundingBox"
            // sets it false, and any other spelling, including a change of letter case, throws.
            case 16:
                // Only two keyword values are accepted for this flag
                if (!str.equals(messages[4])) {
                    if (!str.equals(messages[5])) {
                        throw new SvgException(messages[2]);
                    }
                    this.userSpaceUnits = true;
                    return;
                }
                this.userSpaceUnits = false;
                return;
            case 17:
                // valueOf needs an exact constant name; an unknown value comes back to the caller
                // as SvgException rather than IllegalArgumentException.
                try {
                    this.kind = SvgKeyword.valueOf(str);
                    return;
                } catch (IllegalArgumentException e) {
                    throw new SvgException(messages[3]);
                }
            case 18:
                this.href = str;
                return;
            default:
                // Attribute names with no case here are only reported through DebugLog.fail and
                // are otherwise ignored without throwing.
                DebugLog.fail(messages[1] + attributeName.name());
                return;
        }
    }

    /* XOR-decodes an embedded string with a five-key cycle. */
    private static String decode(char[] chars) {
        // Works on the given array in place: character i is XORed with the mask picked by i % 5,
        // so characters 0 and 5 share a mask. The result is interned, so equal texts share one
        // String instance.
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 39;
                    break;
                case 1:
                    mask = 83;
                    break;
                case 2:
                    mask = 65;
                    break;
                case 3:
                    mask = 107;
                    break;
                default:
                    mask = 48;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Only a one-character input gets an extra XOR, with 0x30, the same value decode uses where
     * index % 5 is 4. Inputs of any other length pass through unchanged.
     */
    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x30;
        }
        return chars;
    }
}
