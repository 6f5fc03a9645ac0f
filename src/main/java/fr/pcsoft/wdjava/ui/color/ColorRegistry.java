/*
 * A CachedColor whose instances report isSystem true. Its private constructors mean instances come
 * only from its static factories. Each factory lazily builds one shared instance, and the alias
 * methods return another factory's object, so whiteFallback, whiteSelected and whiteAlt all give
 * the white2() instance.
 */
package fr.pcsoft.wdjava.ui.color;

import android.content.res.ColorStateList;
import android.widget.TextView;

// Colors are cached. we can use regular operator == to compare with cached colors.
public class ColorRegistry extends CachedColor
{
	private static ColorRegistry blackSystem;
	private static ColorRegistry grayCacheSystem;
	private static ColorRegistry whiteCacheSystem;
	
	private static ColorRegistry navyCache;
	private static ColorRegistry faceCache;
	private static ColorRegistry darkGrayCache;
	
	public static final ColorRegistry defaultColor()
	{
		return face();
	}
	public static CachedColor resolveC(int iColor)
	{
		return null;
	}	
	
	public static CachedColor resolveB(int iColor)
	{
		return null;
	}	

	public static final ColorRegistry black2()
	{
		if (blackSystem == null)
			blackSystem = new ColorRegistry(0,0,0,0xFF);
		return blackSystem;
	}

	public static final ColorRegistry navy()
	{
		if (navyCache == null)
			navyCache = new ColorRegistry(10,36,106,0xFF);
		return navyCache;
	}

	/**
	 * Same RGB as CachedColor.white() but a separate object flagged as system, so the two are not
	 * == to each other.
	 */
	public static final ColorRegistry white2()
	{
		if (whiteCacheSystem == null)
			whiteCacheSystem = new ColorRegistry(255,255,255,0xFF);
		return whiteCacheSystem;
	}

	public static final ColorRegistry darkGray()
	{
		if (darkGrayCache == null)
			darkGrayCache = new ColorRegistry(64,64,64,0xFF);
		return darkGrayCache;
	}

	public static final ColorRegistry gray2()
	{
		if (grayCacheSystem == null)
			grayCacheSystem = new ColorRegistry(128,128,128,0xFF);
		return grayCacheSystem;
	}

	public static final ColorRegistry whiteFallback()
	{
		return white2();
	}
	
	public static final ColorRegistry face()
	{
		if (faceCache == null)
			faceCache = new ColorRegistry(212,208,200,0xFF);
		return faceCache;
	}

	public static final ColorRegistry whiteSelected()
	{
		return white2();
	}	
	
	public static final ColorRegistry blackAlt()
	{
		return black2();
	}	
	public static final ColorRegistry whiteAlt()
	{
		return white2();
	}	
	
	public static final ColorStateList textColorStateList(TextView p_pView)
	{
		// ColorStateList uses the first state set the view matches, so the empty catch-all must
		// stay last. Selected views show opaque white; others get the view's default text color as
		// read at this call, which later changes to the view do not update.
		return new ColorStateList(
							new int[][]{
									new int[]{android.R.attr.state_selected},
									new int[]{}
							},
							new int[] {
									0xFFffffff,
									p_pView.getTextColors().getDefaultColor()
							}          		
		);
	}
	
	private ColorRegistry(int argb)
	{
		super(argb);
	}
	
	/**
	 * Create from red, green, blue and alpha components
	 */
	private ColorRegistry(int r, int g, int b, int a)
	{
		super(r,g,b,a);
	}
	@Override
	public final boolean isSystem()
	{
		return true;
	}
}
