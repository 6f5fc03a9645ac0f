/*
 * Attribute holder for a path element: applyPath keeps the Path given for d, which getPath
 * returns, and applyFloat checks that pathLength is not negative. Each apply method first asserts
 * on the attribute name and then acts only for its one expected name. reset runs the base reset
 * and forgets the Path.
 */
package fr.pcsoft.wdjava.ui.stroke;

import android.graphics.Path;
import fr.pcsoft.wdjava.core.debug.DebugLog;

final class PathAttribute extends AttributeBase {

	// SVG path command letters (upper case: absolute, lower case: relative)
	public static final char	CMD_VERTICAL_LINE_TO_ABS	= 'V';
	public static final char	CMD_SMOOTH_CUBIC_TO_ABS		= 'S';
	public static final char	CMD_LINE_TO_REL				= 'l';
	public static final char	CMD_SMOOTH_QUAD_TO_ABS		= 'T';
	public static final char	CMD_HORIZONTAL_LINE_TO_REL	= 'h';
	public static final char	CMD_CLOSE_PATH_REL			= 'z';
	public static final char	CMD_QUAD_TO_ABS				= 'Q';
	public static final char	CMD_CUBIC_TO_REL			= 'c';
	public static final char	CMD_SMOOTH_CUBIC_TO_REL		= 's';
	public static final char	CMD_LINE_TO_ABS				= 'L';
	public static final char	CMD_ARC_TO_ABS				= 'A';
	public static final char	CMD_MOVE_TO_REL				= 'm';
	public static final char	CMD_VERTICAL_LINE_TO_REL	= 'v';
	public static final char	CMD_CLOSE_PATH_ABS			= 'Z';
	public static final char	CMD_MOVE_TO_ABS				= 'M';
	public static final char	CMD_SMOOTH_QUAD_TO_REL		= 't';
	public static final char	CMD_HORIZONTAL_LINE_TO_ABS	= 'H';
	public static final char	CMD_CUBIC_TO_ABS			= 'C';
	public static final char	CMD_ARC_TO_REL				= 'a';
	public static final char	CMD_QUAD_TO_REL				= 'q';

	/**
	 * Entry 0 prefixes an unexpected attribute name in the assertion text; entry 1 is the
	 * exception text for a negative pathLength.
	 */
	private static final String[] MESSAGES = {	xorDecode( toXorChars("") ),
												xorDecode( toXorChars("") ) };

	private Path path = null;

	PathAttribute() {
	}

	@Override
	public void applyFloat( AttributeName attribute, float value ) throws SvgException {
		DebugLog.assertTrue( attribute == AttributeName.pathLength,
					MESSAGES[0] + attribute.name() );

		// The name is tested again here so the rejection does not rely on what assertTrue does. A
		// value of -1 throws and 0 passes, and the value is not kept.
		if( attribute == AttributeName.pathLength && value < 0 ) {
			throw new SvgException( MESSAGES[1] );
		}
	}// applyFloat

	@Override
	public void applyPath( AttributeName attribute, Path path ) throws SvgException {
		DebugLog.assertTrue( attribute == AttributeName.d,
					MESSAGES[0] + attribute.name() );
		if( attribute == AttributeName.d ) {
			// Stores the caller's Path by reference, so later edits by the caller show through
			// getPath.
			this.path = path;
		}
	}// applyPath

	@Override
	public void reset() {
		super.reset();
		// Drops only the reference; the Path object itself is not cleared.
		path = null;
	}

	public final Path getPath() {
		return path;
	}

	private static String xorDecode( char[] chars ) {
		int index = 0, length = chars.length;
		while( index < length ) {
			char k = '\0';
			switch( index % 5 ) {
				case 0:
					k = 81;
					break;
				case 1:
					k = 91;
					break;
				case 2:
					k = 98;
					break;
				case 3:
					k = ";".charAt( 0 );
					break;
				default:
					k = 'Y';
					break;
			}
			chars[ index ++ ] ^= k;
		}
		return new String( chars ).intern();
	}

	private static char[] toXorChars( String xorEncodedString ) {
		char[] chars = xorEncodedString.toCharArray();
		if( chars.length == 1 ) {
			chars[ 0 ] ^= 'Y';
		}
		return chars;
	}
}
