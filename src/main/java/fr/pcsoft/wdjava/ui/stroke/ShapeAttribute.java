/*
 * Abstract base for SVG nodes that carry an id, bounds and a Pen created on demand. Each typed
 * apply method, one per kind of parsed value, by default logs a warning naming the attribute and
 * the concrete class. An attribute that a subclass does not override is therefore reported and
 * ignored. reset runs the base reset, clears the id, then disposes and drops the Pen.
 */
package fr.pcsoft.wdjava.ui.stroke;

import android.graphics.Path;
import android.graphics.RectF;
import fr.pcsoft.wdjava.core.debug.DebugLog;

public abstract class ShapeAttribute extends SvgNode {
	private static final String[]	MESSAGES	= {	xorDecode( toXorChars("") ),
													xorDecode( toXorChars("") ) };

	private String									id			= null;
	private Pen										extras		= null;
	private RectF									bounds		= null;



	/**
	 * Creates the Pen on the first call. peekExtras reads it without creating one and returns null
	 * until then and after reset.
	 */
	public final Pen getExtras() {
		if( extras == null ) {
			extras = new Pen();
		}
		return extras;
	}

	public final Pen peekExtras() {
		return extras;
	}

	public void applyLength( AttributeName attribute, Length length ) throws SvgException {
		// getClass() names the runtime subclass, so the warning shows which concrete node did not
		// take the attribute.
		DebugLog.logWarning( MESSAGES[0] + attribute.name() + MESSAGES[1] + getClass().getName() );
	}

	public void applyFloat( AttributeName attribute, float value ) throws SvgException {
		DebugLog.logWarning( MESSAGES[0] + attribute.name() + MESSAGES[1] + getClass().getName() );
	}

	public void applyString( AttributeName attribute, String value ) throws SvgException {
		DebugLog.logWarning( MESSAGES[0] + attribute.name() + MESSAGES[1] + getClass().getName() );
	}


	public void applyPath( AttributeName attribute, Path path ) throws SvgException {
		DebugLog.logWarning( MESSAGES[0] + attribute.name() + MESSAGES[1] + getClass().getName() );
	}


	public void applyBounds( AttributeName attribute, RectF bounds ) throws SvgException {
		DebugLog.logWarning( MESSAGES[0] + attribute.name() + MESSAGES[1] + getClass().getName() );
	}

	@Override
	public void reset() {
		super.reset();
		id = null;
		// bounds is not cleared here, so it keeps its value across reset until setBounds is called
		// again.
		if( extras != null ) {
			extras.dispose();
			extras = null;
		}
	}

	/**
	 * 
	 * 
	 * @param id
	 *            The id to set.
	 */
	public final void setId( String id ) {
		this.id = id;
	}

	/**
	 * 
	 * 
	 * @return Returns the bounds.
	 */

	public final RectF getBounds() {
		return bounds;
	}

	/**
	 * 
	 * 
	 * @param bounds
	 *            The bounds to set.
	 */
	public final void setBounds( RectF bounds ) {
		// Keeps the given RectF by reference; no copy is made.
		this.bounds = bounds;
	}

	/**
	 * 
	 * 
	 * @return Returns the id.
	 */
	public final String getId() {
		return id;
	}

	private static String xorDecode( char[] chars ) {
		int index = 0, length = chars.length;
		while( index < length ) {
			char k = '\0';
			switch( index % 5 ) {
				case 0:
					k = 114;
					break;
				case 1:
					k = 127;
					break;
				case 2:
					k = 48;
					break;
				case 3:
					k = 5;
					break;
				default:
					k = 'A';
					break;
			}
			chars[ index ++ ] ^= k;
		}
		return new String( chars ).intern();
	}

	private static char[] toXorChars( String xorEncodedString ) {
		char[] chars = xorEncodedString.toCharArray();
		if( chars.length == 1 ) {
			chars[ 0 ] ^= 'A';
		}
		return chars;
	}
}
