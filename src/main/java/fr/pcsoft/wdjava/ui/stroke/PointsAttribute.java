/*
 * Collects the numbers of a points attribute: each applyFloat call for points appends one value to
 * a FloatList, in call order. Any other name only reaches the assertion. reset swaps in an empty
 * list.
 */
package fr.pcsoft.wdjava.ui.stroke;

import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.utils.FloatList;

class PointsAttribute extends AttributeBase {
	private final static String	PREFIX	= xorDecode( toXorChars("") );

	FloatList					points	= new FloatList(8);

	PointsAttribute() {
	}

	@Override
	public void reset() {
		super.reset();
		// A new list replaces the old one rather than emptying it, so a reference to the previous
		// list taken earlier keeps its values.
		points = new FloatList(8);
	}

	@Override
	public void applyFloat( AttributeName attribute, float value ) throws SvgException {
		DebugLog.assertTrue( attribute == AttributeName.points,
					PREFIX + attribute.name() );
		if( attribute == AttributeName.points ) {
			points.add( value );
		}
	}// applyFloat

	private static String xorDecode( char[] chars ) {
		int index = 0, length = chars.length;
		while( index < length ) {
			char k = '\0';
			switch( index % 5 ) {
				case 0:
					k = 12;
					break;
				case 1:
					k = 64;
					break;
				case 2:
					k = 63;
					break;
				case 3:
					k = 116;
					break;
				default:
					k = 6;
					break;
			}
			chars[ index ++ ] ^= k;
		}
		return new String( chars ).intern();
	}

	private static char[] toXorChars( String xorEncodedString ) {
		char[] chars = xorEncodedString.toCharArray();
		if( chars.length == 1 ) {
			chars[ 0 ] ^= 6;
		}
		return chars;
	}


}
