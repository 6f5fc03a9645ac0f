/*
 * Lookup tables that turn LengthUnit and AttributeName ordinals into fixed case numbers, so a
 * switch on those numbers keeps its meaning when an enum is reordered. Both tables are filled
 * once, in static initializers, when the class is first used. LengthAttribute.applyLength switches
 * on attributeOrdinals.
 */
package fr.pcsoft.wdjava.ui.stroke;

class LengthUnitSwitchMaps {
	/**
	 * Sized from values(), so every constant has a slot; a constant not listed below keeps 0,
	 * which matches no case label.
	 */
	static final int[] unitOrdinals = new int[LengthUnit.values().length];
	static {
		// There is one try per store, so a constant absent at run time throws NoSuchFieldError for
		// that line only. Its slot stays 0 while the later lines still run.
		try {
			unitOrdinals[LengthUnit.in.ordinal()] = 1;
		} catch( NoSuchFieldError e ) {
		}
		try {
			unitOrdinals[LengthUnit.cm.ordinal()] = 2;
		} catch( NoSuchFieldError e ) {
		}
		try {
			unitOrdinals[LengthUnit.mm.ordinal()] = 3;
		} catch( NoSuchFieldError e ) {
		}
		try {
			unitOrdinals[LengthUnit.pt.ordinal()] = 4;
		} catch( NoSuchFieldError e ) {
		}
		try {
			unitOrdinals[LengthUnit.pc.ordinal()] = 5;
		} catch( NoSuchFieldError e ) {
		}
		try {
			unitOrdinals[LengthUnit.px.ordinal()] = 6;
		} catch( NoSuchFieldError e ) {
		}
		try {
			unitOrdinals[LengthUnit.em.ordinal()] = 7;
		} catch( NoSuchFieldError e ) {
		}
		try {
			unitOrdinals[LengthUnit.ex.ordinal()] = 8;
		} catch( NoSuchFieldError e ) {
		}
		try {
			unitOrdinals[LengthUnit.percent.ordinal()] = 9;
		} catch( NoSuchFieldError e ) {
		}
	}
	/**
	 * These numbers are local to this table: width is 5 here but 48 in SvgSwitchMaps, so a switch
	 * must index the table its labels were written for. If width had ordinal 4,
	 * attributeOrdinals[4] would be 5, which is the width case of LengthAttribute.
	 */
	static final int[] attributeOrdinals = new int[AttributeName.values().length];
	static {
		try {
			attributeOrdinals[AttributeName.x.ordinal()] = 1;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.y.ordinal()] = 2;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.dx.ordinal()] = 3;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.dy.ordinal()] = 4;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.width.ordinal()] = 5;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.height.ordinal()] = 6;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.rx.ordinal()] = 7;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.ry.ordinal()] = 8;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.cx.ordinal()] = 9;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.cy.ordinal()] = 10;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.r.ordinal()] = 11;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.x1.ordinal()] = 12;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.y1.ordinal()] = 13;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.x2.ordinal()] = 14;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.y2.ordinal()] = 15;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.gradientUnits.ordinal()] = 16;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.spreadMethod.ordinal()] = 17;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.href.ordinal()] = 18;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.fx.ordinal()] = 19;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.fy.ordinal()] = 20;
		} catch( NoSuchFieldError e ) {
		}
	}
}
