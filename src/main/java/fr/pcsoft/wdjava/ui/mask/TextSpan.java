package fr.pcsoft.wdjava.ui.mask;

class TextSpan {
    final DateTimeMaskField maskField;
    private int offset;
    private int length;
    private int style;

    public int getOffset() {
        return this.offset;
    }

    public TextSpan(DateTimeMaskField dateTimeMaskField, String text, int start, int length, int style) {
        this.maskField = dateTimeMaskField;
        this.offset = 0;
        this.length = 15;
        this.style = 0;
        int initialOffset = this.offset;
        this.length = length;
        this.style = style;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getStyle() {
        return this.style;
    }

    public int getLength() {
        return this.length;
    }
}
