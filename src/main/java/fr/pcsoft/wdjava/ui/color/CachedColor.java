/*
 * Wraps one packed ARGB int in a ColorValue that reports itself as non-system, and hands out
 * shared instances of common colors. Each named factory builds its instance on the first call and
 * returns that same object afterwards, so these colors can be compared with ==. fromConstant turns
 * integer color constants into these shared instances, sends the 0xF... constants to ColorRegistry
 * and returns null for any other value.
 */
package fr.pcsoft.wdjava.ui.color;

import android.graphics.Color;

/** A CachedColor is a regular color. */
public class CachedColor implements ColorValue
{
	/**
	 * Same ARGB that gray() builds, kept as a plain int.
	 */
	public static final int GRAY_ARGB = 0xFF888888;

	/**
	 * Built eagerly and separate from the instance black() returns, so BLACK == black() is false
	 * even though both hold 0xFF000000. fromConstant returns it only for 0xFF000001.
	 */
	public static final CachedColor BLACK = new CachedColor(0xFF000000);

	public static final CachedColor fromConstant(int p_iColor)
	{
		// Plain RGB constants here keep red in the low byte and blue in the third, the reverse of
		// ARGB: 0xFF gives red() (0xFFFF0000) and 0xFF0000 gives blue(). -1 maps to transparent, 0
		// to opaque black.
		switch (p_iColor)
		{
		case 0xF7000000:	return ColorRegistry.blackAlt();
		case 0xF7000001:	return ColorRegistry.defaultColor();
		case -1:			return transparent();
		case 0:				return black();
		case 0xF1000000:	return ColorRegistry.white2();
		case 0xF1800000:	return ColorRegistry.white2();
		case 0xF2000000:	return ColorRegistry.face();
		case 0xF3000000:	return ColorRegistry.gray2();
		case 0xF3800000:	return ColorRegistry.darkGray();
		case 0xF4000000:	return ColorRegistry.black2();
		case 0xF4800000:	return ColorRegistry.whiteFallback();
		case 0xF5000000:	return ColorRegistry.navy();
		case 0xF5800000:	return ColorRegistry.whiteAlt();
		case 0xF6000000:	return ColorRegistry.black2();
		case 0xF6800000:	return ColorRegistry.face();
		case 0xFF000001:	return BLACK;
		case 0xFF:			return red();
		case 0xFF00:		return green();
		case 0xFFFF:		return yellow();
		case 0x808080:		return midGray();
		case 0xC0C0C0:		return silver();
		case 0xFF0000:		return blue();
		case 0xFF00FF:		return magenta();
		case 0xFFFF00:		return cyan();
		case 0xFFFFFF:		return white();
		// Unlisted values, including ordinary ARGB colors, give null, so callers must check the
		// result.
		default:			return null;
		}
	}

	/// CACHE
	private static CachedColor	blackCache		= null,		whiteCache		= null,		redCache	= null,	greenCache	= null,
								blueCache		= null,		yellowCache		= null,		magentaCache= null,	cyanCache	= null,
								grayCache		= null,		silverCache		= null,		midGrayCache= null,	orangeCache	= null,
								pinkCache		= null,		transparentCache= null;

	/**
	 * Every constructor overwrites this default, ColorRegistry's included through super.
	 */
	private int		argb		= 0xFF000000;

	public CachedColor(int p_iColor)
	{
		argb	= p_iColor;
	}

	/// Create from red, green, blue and alpha components
	public CachedColor(int r, int g, int b, int a)
	{
		// Parameters come in r, g, b, a order, with alpha last. Each is masked to 8 bits before
		// shifting, so 256 becomes 0 instead of spilling into the next channel; (192,192,192,255)
		// packs to 0xFFC0C0C0.
		argb	= (0xFF & r) << 16 |
				  (0xFF & a) << 24 |
				  (0xFF & g) << 8 |
			      (0xFF & b);
	}

	@Override
	public boolean isTransparent()
	{
		// A color counts as transparent only when its alpha is 0, whatever its RGB bits.
		return (ColorUtils.getAlpha(argb)==0);
	}

	@Override
	public boolean isSystem()
	{
		return false;
	}

	@Override
	public int getAlpha()
	{
		return ColorUtils.getAlpha(argb);
	}

	@Override
	public int getArgb()
	{
		return argb;
	}

	public int greenComponent()
	{
		return Color.green(argb);
	}

	public int redComponent()
	{
		return Color.red(argb);
	}

	public int blueComponent()
	{
		return Color.blue(argb);
	}

	
	public final static CachedColor gray()
	{
		// The first call stores the instance and every later call returns that object, which is
		// what makes == comparisons against these colors work.
		if (CachedColor.grayCache == null)
			CachedColor.grayCache = new CachedColor(0xFF888888);
		return CachedColor.grayCache;
	}

	public final static CachedColor white()
	{
		if (CachedColor.whiteCache == null)
			CachedColor.whiteCache = new CachedColor(0xFFffffff);
		return CachedColor.whiteCache;
	}

	public final static CachedColor blue()
	{
		if (CachedColor.blueCache == null)
			CachedColor.blueCache = new CachedColor(0xFF0000ff);
		return CachedColor.blueCache;
	}

	public final static CachedColor red()
	{
		if (CachedColor.redCache == null)
			CachedColor.redCache = new CachedColor(0xFFff0000);
		return CachedColor.redCache;
	}

	public final static CachedColor magenta()
	{
		if (CachedColor.magentaCache == null)
			CachedColor.magentaCache = new CachedColor(0xFFff00ff);
		return CachedColor.magentaCache;
	}

	public final static CachedColor black()
	{
		if (CachedColor.blackCache == null)
			CachedColor.blackCache = new CachedColor(0xFF000000);
		return CachedColor.blackCache;
	}

	@Override
	public int hashCode()
	{
		return argb;
	}

	public final static CachedColor orange()
	{
		if (CachedColor.orangeCache == null)
			CachedColor.orangeCache = new CachedColor(0xFFffc800);
		return CachedColor.orangeCache;
	}

	final public static CachedColor transparent()
	{
		if (CachedColor.transparentCache == null)
			CachedColor.transparentCache = new CachedColor(0);
		return CachedColor.transparentCache;
	}

	final public static CachedColor cyan()
	{
		if (CachedColor.cyanCache == null)
			CachedColor.cyanCache = new CachedColor(0xFF00ffff);
		return CachedColor.cyanCache;
	}

	final public static CachedColor pink()
	{
		if (CachedColor.pinkCache == null)
			CachedColor.pinkCache = new CachedColor(0xFFffafaf);
		return CachedColor.pinkCache;
	}

	public final static CachedColor yellow()
	{
		if (CachedColor.yellowCache == null)
			CachedColor.yellowCache = new CachedColor(0xFFffff00);
		return CachedColor.yellowCache;
	}

	public final static CachedColor silver()
	{
		if (CachedColor.silverCache == null)
			CachedColor.silverCache = new CachedColor(192, 192, 192, 255);
		return CachedColor.silverCache;
	}

	public final static CachedColor green()
	{
		if (CachedColor.greenCache == null)
			CachedColor.greenCache = new CachedColor(0xFF00ff00);
		return CachedColor.greenCache;
	}

	public final static CachedColor midGray()
	{
		if (CachedColor.midGrayCache == null)
			CachedColor.midGrayCache = new CachedColor(128, 128, 128, 255);
		return CachedColor.midGrayCache;
	}
}
