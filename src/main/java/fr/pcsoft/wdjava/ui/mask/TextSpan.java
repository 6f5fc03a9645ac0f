/*
 * Holds a type, a width and a mutable offset for a span tied to a DateTimeMaskField. The
 * constructor keeps the field, type and width and starts the offset at 0, so the offset changes
 * only through setOffset.
 */
package fr.pcsoft.wdjava.ui.mask;

class TextSpan {
    final DateTimeMaskField maskField;
    private int offset;
    private int type;
    private int width;

    public int getOffset() {
        return this.offset;
    }

    public TextSpan(DateTimeMaskField dateTimeMaskField, String text, int start, int type, int width) {
        this.maskField = dateTimeMaskField;
        this.offset = 0;
        // The default of 15 is replaced by the type argument a few lines below, so callers always
        // get the type they passed in.
        this.type = 15;
        this.width = 0;
        int initialOffset = this.offset;
        this.type = type;
        this.width = width;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getWidth() {
        return this.width;
    }

    public int getType() {
        return this.type;
    }
}
