/*
 * Tables that turn ElementName and AttributeName ordinals into fixed case numbers, 1 to 18 for
 * elements and 1 to 54 for attributes. A switch written against these numbers stays valid if
 * either enum reorders its constants. Each table is an int array indexed by ordinal and filled
 * once, in a static initializer, on first use of the class. A slot left at 0 means the constant
 * was not listed or not found, and it matches no positive case label. The numbering is independent
 * of LengthUnitSwitchMaps.
 */
package fr.pcsoft.wdjava.ui.stroke;

class SvgSwitchMaps {
	/**
	 * One slot per ElementName constant. The array length follows values() at load time, so an
	 * added constant gets a slot that stays 0 until it is listed below.
	 */
	static final int[] elementOrdinals = new int[ElementName.values().length];
	static {
		// Every assignment has its own try, so a constant missing at run time throws
		// NoSuchFieldError for that line only. The catch leaves that slot at 0, and the later
		// entries are still filled. Without the try, one missing constant would escape the static
		// initializer, fail class initialization and make every later use of the class fail.
		try {
			elementOrdinals[ElementName.svg.ordinal()] = 1;
		} catch( NoSuchFieldError e ) {
		}
		try {
			elementOrdinals[ElementName.g.ordinal()] = 2;
		} catch( NoSuchFieldError e ) {
		}
		try {
			elementOrdinals[ElementName.a.ordinal()] = 3;
		} catch( NoSuchFieldError e ) {
		}
		try {
			elementOrdinals[ElementName.defs.ordinal()] = 4;
		} catch( NoSuchFieldError e ) {
		}
		try {
			elementOrdinals[ElementName.path.ordinal()] = 5;
		} catch( NoSuchFieldError e ) {
		}
		try {
			elementOrdinals[ElementName.rect.ordinal()] = 6;
		} catch( NoSuchFieldError e ) {
		}
		try {
			elementOrdinals[ElementName.circle.ordinal()] = 7;
		} catch( NoSuchFieldError e ) {
		}
		try {
			elementOrdinals[ElementName.ellipse.ordinal()] = 8;
		} catch( NoSuchFieldError e ) {
		}
		try {
			elementOrdinals[ElementName.line.ordinal()] = 9;
		} catch( NoSuchFieldError e ) {
		}
		try {
			elementOrdinals[ElementName.polyline.ordinal()] = 10;
		} catch( NoSuchFieldError e ) {
		}
		try {
			elementOrdinals[ElementName.polygon.ordinal()] = 11;
		} catch( NoSuchFieldError e ) {
		}
		try {
			elementOrdinals[ElementName.text.ordinal()] = 12;
		} catch( NoSuchFieldError e ) {
		}
		try {
			elementOrdinals[ElementName.tspan.ordinal()] = 13;
		} catch( NoSuchFieldError e ) {
		}
		try {
			elementOrdinals[ElementName.linearGradient.ordinal()] = 14;
		} catch( NoSuchFieldError e ) {
		}
		try {
			elementOrdinals[ElementName.radialGradient.ordinal()] = 15;
		} catch( NoSuchFieldError e ) {
		}
		try {
			elementOrdinals[ElementName.stop.ordinal()] = 16;
		} catch( NoSuchFieldError e ) {
		}
		try {
			elementOrdinals[ElementName.image.ordinal()] = 17;
		} catch( NoSuchFieldError e ) {
		}
		try {
			// UNSUPPORTED is numbered like any other constant, 18, so a switch can give it a case
			// distinct from the 0 of unlisted constants.
			elementOrdinals[ElementName.UNSUPPORTED.ordinal()] = 18;
		} catch( NoSuchFieldError e ) {
		}
	}
	/**
	 * Attribute numbers follow their own order, unrelated to the ordinals. id is 1 and x is 33
	 * here, although x is 1 in LengthUnitSwitchMaps, so a case label only means something against
	 * the table its switch indexes. If width had ordinal 7, attributeOrdinals[7] would be 48.
	 */
	static final int[] attributeOrdinals = new int[AttributeName.values().length];
	static {
		try {
			attributeOrdinals[AttributeName.id.ordinal()] = 1;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.fill.ordinal()] = 2;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.fill_opacity.ordinal()] = 3;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.stroke.ordinal()] = 4;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.stroke_opacity.ordinal()] = 5;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.stroke_width.ordinal()] = 6;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.stroke_linecap.ordinal()] = 7;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.stroke_linejoin.ordinal()] = 8;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.stroke_miterlimit.ordinal()] = 9;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.stroke_dasharray.ordinal()] = 10;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.stroke_dashoffset.ordinal()] = 11;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.opacity.ordinal()] = 12;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.color.ordinal()] = 13;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.font.ordinal()] = 14;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.font_family.ordinal()] = 15;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.font_size.ordinal()] = 16;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.font_style.ordinal()] = 17;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.font_weight.ordinal()] = 18;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.text_anchor.ordinal()] = 19;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.display.ordinal()] = 20;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.visibility.ordinal()] = 21;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.stop_color.ordinal()] = 22;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.stop_opacity.ordinal()] = 23;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.style.ordinal()] = 24;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.transform.ordinal()] = 25;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.gradientTransform.ordinal()] = 26;
		} catch( NoSuchFieldError e ) {
		}
		// points is 27 here, but PointsAttribute does not read this table; it compares the name
		// directly with AttributeName.points.
		try {
			attributeOrdinals[AttributeName.points.ordinal()] = 27;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.href.ordinal()] = 28;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.offset.ordinal()] = 29;
		} catch( NoSuchFieldError e ) {
		}
		// pathLength (30) and d (51) are the two names PathAttribute accepts, and it also tests
		// them by direct comparison rather than by these numbers.
		try {
			attributeOrdinals[AttributeName.pathLength.ordinal()] = 30;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.gradientUnits.ordinal()] = 31;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.spreadMethod.ordinal()] = 32;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.x.ordinal()] = 33;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.y.ordinal()] = 34;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.dx.ordinal()] = 35;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.dy.ordinal()] = 36;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.x1.ordinal()] = 37;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.y1.ordinal()] = 38;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.x2.ordinal()] = 39;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.y2.ordinal()] = 40;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.fx.ordinal()] = 41;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.fy.ordinal()] = 42;
		} catch( NoSuchFieldError e ) {
		}
		// rx and ry are 43 and 44 here but 7 and 8 in LengthUnitSwitchMaps, where LengthAttribute
		// checks them; changing one table does not change the other.
		try {
			attributeOrdinals[AttributeName.rx.ordinal()] = 43;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.ry.ordinal()] = 44;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.cx.ordinal()] = 45;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.cy.ordinal()] = 46;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.r.ordinal()] = 47;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.width.ordinal()] = 48;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.height.ordinal()] = 49;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.viewBox.ordinal()] = 50;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.d.ordinal()] = 51;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.version.ordinal()] = 52;
		} catch( NoSuchFieldError e ) {
		}
		try {
			attributeOrdinals[AttributeName.claxx.ordinal()] = 53;
		} catch( NoSuchFieldError e ) {
		}
		// UNSUPPORTED closes the list at 54. A new entry needs a number not yet used, such as 55,
		// so that existing case labels keep their meaning.
		try {
			attributeOrdinals[AttributeName.UNSUPPORTED.ordinal()] = 54;
		} catch( NoSuchFieldError e ) {
		}
	}
}
