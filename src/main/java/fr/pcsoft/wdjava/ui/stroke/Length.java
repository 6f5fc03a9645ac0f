/*
 * Holds a float measure with its unit, px unless another is given, and converts it to pixels for a
 * given dpi.
 */
package fr.pcsoft.wdjava.ui.stroke;

public final class Length {
	private float		value	= 0f;
	private LengthUnit	unit	= LengthUnit.px;

	/**
	 * Scales by dpi over the number of units per inch, so 36 pt at 160 dpi gives 36*160/72 = 80,
	 * and px comes back unchanged.
	 */
	public final float toPixels(float dpi) {
		switch(unit) {
			case pt:
				return value * dpi / 72;
			case pc:
				return value * dpi / 6;
			case mm:
				return value * dpi / 25.4f;
			case in:
				return value * dpi;
			case cm:
				return value * dpi / 2.54f;
			default:
				return value;
		}

	}

	public Length(float value, LengthUnit unit) {
		this.value = value;
		this.unit = unit;
	}

	public Length(float value) {
		this.value = value;
	}

	public void clearUnit() {
		unit = null;
	}
	
	public final float getValue() {
		return value;
	}
	
	public final LengthUnit getUnit() {
		return unit;
	}
}
