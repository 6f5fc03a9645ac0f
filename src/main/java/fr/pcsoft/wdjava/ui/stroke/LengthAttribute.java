/*
 * Keeps the x, y, width, height, rx and ry lengths for a node. applyLength picks the field through
 * LengthUnitSwitchMaps.attributeOrdinals. It rejects a negative width, height, rx or ry with
 * SvgException and logs any other attribute. reset runs the base reset, then clears the unit of
 * each held Length and drops the references.
 */
package fr.pcsoft.wdjava.ui.stroke;

import fr.pcsoft.wdjava.core.debug.DebugLog;

final class LengthAttribute extends AttributeBase {
	/**
	 * Built once at class load: entries 0, 1 and 3 are exception texts, and entry 2 prefixes the
	 * attribute name in the log.
	 */
	private static final String[]	MESSAGES	= {	xorDecode( toXorChars("") ),
													xorDecode( toXorChars("") ),
													xorDecode( toXorChars("") ),
													xorDecode( toXorChars("") ) };


	Length										xValue;
	Length										yValue;
	Length										widthValue;
	Length										heightValue;
	Length										rxValue;
	Length										ryValue;

	LengthAttribute() {
	}

	@Override
	public void applyLength( AttributeName attribute, Length length ) throws SvgException {

		// The field is assigned before the sign test, so a rejected negative length stays stored.
		// dx and dy (numbers 3 and 4) and any unlisted name (0) reach the default.
		switch( LengthUnitSwitchMaps.attributeOrdinals[attribute.ordinal()] ) {
			case 1: // x
				xValue = length;
				break;
			case 2: // y
				yValue = length;
				break;
			case 5: // width
				widthValue = length;
				if( length.getValue() < 0 ) {
					throw new SvgException( MESSAGES[1] );
				}
				break;
			case 6: // height
				heightValue = length;
				if( length.getValue() < 0 ) {
					throw new SvgException( MESSAGES[0] );
				}
				break;
			case 7: // rx
				rxValue = length;
				if( length.getValue() < 0 ) {
					throw new SvgException( MESSAGES[3] );
				}
				break;
			case 8: // ry
				ryValue = length;
				if( length.getValue() < 0 ) {
					throw new SvgException( MESSAGES[3] );
				}
				break;
			default:
				DebugLog.logError( MESSAGES[2] + attribute.name() );
				break;
		}
	}// applyLength

	@Override
	public void reset() {
		super.reset();
		if( xValue != null ) {
			// clearUnit changes the Length object itself, so any other holder of the same instance
			// also sees a null unit.
			xValue.clearUnit();
			xValue = null;
		}
		if( yValue != null ) {
			yValue.clearUnit();
			yValue = null;
		}
		if( widthValue != null ) {
			widthValue.clearUnit();
			widthValue = null;
		}
		if( heightValue != null ) {
			heightValue.clearUnit();
			heightValue = null;
		}
		if( rxValue != null ) {
			rxValue.clearUnit();
			rxValue = null;
		}
		if( ryValue != null ) {
			ryValue.clearUnit();
			ryValue = null;
		}
	}
	
	/**
	 * Each char is XORed in place with a key chosen by its index modulo 5, so the keys repeat
	 * every five chars, and the result is interned.
	 */
	private static String xorDecode( char[] chars ) {
		int index = 0, length = chars.length;
		while( index < length ) {
			char k = '\0';
			switch( index % 5 ) {
				case 0:
					k = 70;
					break;
				case 1:
					k = 74;
					break;
				case 2:
					k = 30;
					break;
				case 3:
					k = 61;
					break;
				default:
					k = 46;
					break;
			}
			chars[ index ++ ] ^= k;
		}
		return new String( chars ).intern();
	}
	
	private static char[] toXorChars( String xorEncodedString ) {
		char[] chars = xorEncodedString.toCharArray();
		if( chars.length == 1 ) {
			chars[ 0 ] ^= 46;
		}
		return chars;
	}
}
