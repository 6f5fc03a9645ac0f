/*
 * Checks the colour helpers on ARGB ints: parsing hex, rgb() and named colours with error messages
 * naming the input, HSL conversion and colour arithmetic, palette colours by index and mode,
 * shared colour objects and constant colours, and colour lists chosen by view state. Values in
 * blue-green-red order are turned into ARGB by swapping red and blue and adding opaque alpha.
 */
package fr.pcsoft.wdjava.ui.color;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.R;
import android.widget.TextView;

import com.fendenex.kmorders.wdgen.GWDPKmorders;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.erreur.WDException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorUtilsTest {

	@Test
	public void parsesHexFunctionalAndNamedColours() {
		// A three-digit hex doubles each digit, F to FF and a to AA, with opaque alpha.
		assertEquals(0xFFFF00AA, ColorUtils.parseColor("#F0a"));
		assertEquals(0xFF12AB3C, ColorUtils.parseColor("#12ab3c"));
		// A percent component scales 255: 50% gives 0x7F (127).
		assertEquals(0xFFFF007F, ColorUtils.parseColor("RGB(255,0,50%)"));
		assertEquals(0xFF0A141E, ColorUtils.parseColor("rgb(10,20,30)"));
		assertEquals(0xFF6495ED, ColorUtils.parseColor("CornflowerBlue"));
		// The grey and gray spellings give the same colour.
		assertEquals(ColorUtils.parseColor("darkslategray"), ColorUtils.parseColor("darkslategrey"));
		assertEquals(0xFFFF00FF, ColorUtils.parseColor("fuchsia"));
		assertEquals(0xFF9ACD32, ColorUtils.parseColor("yellowgreen"));
		assertEquals("#0a0b0c", ColorUtils.toHex(0xFF0A0B0C));
	}

	@Test
	public void rejectsAnUnknownColourWithTheBundleMessage() {
		// A too-short hex, an rgb() with two components and an unknown name each throw a
		// WDException whose message contains the input.
		for (String code : new String[] { "#12", "RGB(1,2)", "notacolour" }) {
			try {
				ColorUtils.parseColor(code);
				fail(code);
			} catch (WDException e) {
				assertTrue(e.getMessage(), e.getMessage().contains(code));
			}
		}
	}

	@Test
	public void hslMathsBlendAndShades() {
		// 0xFF0080FF is hue 210, saturation 100, lightness 50; hslToRgb gives the same colour from
		// hue 210, lightness 50, saturation 100.
		assertArrayEquals(new int[] { 210, 100, 50 }, ColorUtils.rgbToHsl(0xFF0080FF));
		assertEquals(0xFF0080FF, ColorUtils.hslToRgb(210, 50, 100));
		// a negative hue shift wraps around the circle
		assertEquals(340, ColorUtils.rgbToHsl(ColorUtils.adjustHsl(0x80FF0000, -20, 0, 0))[0]);
		// The alpha of 0x80 survives the hue shift.
		assertEquals(0x80, ColorUtils.getAlpha(ColorUtils.adjustHsl(0x80FF0000, -20, 0, 0)));
		// Halfway between black and white is 0x7F on each channel.
		assertEquals(0xFF7F7F7F, ColorUtils.blend(0xFF000000, 0xFFFFFFFF, 0.5f));
		// Half of 0x7F grey over black gives 0x3F (63) on each channel.
		assertEquals(0xFF3F3F3F, ColorUtils.withOpacity(0xFF000000, 0xFF7F7F7F, 50).getArgb());
		// invert flips red, green and blue and keeps alpha 0x80.
		assertEquals(0x80FF00F0, ColorUtils.invert(0x8000FF0F));
		// lighten adds 0x40 per channel, and darken takes 0x40 off, stopping at 0, so 0x40 becomes
		// 0x00.
		assertEquals(0xFF404040, ColorUtils.lighten(0xFF000000).getArgb());
		assertEquals(0xFFBFBF00, ColorUtils.darken(0xFFFFFF40).getArgb());
		// A brightness of 10 adds 25 (0x19) per channel, 10% of 255 rounded down: 0x10 becomes
		// 0x29.
		assertEquals(0xFF293949, ColorUtils.adjustBrightness(0xFF102030, 10));
		// The isDark boundary lies between a red of 0x80 and 0x81 when green and blue are 0xFF.
		assertTrue(ColorUtils.isDark(0xFF80FFFF));
		assertFalse(ColorUtils.isDark(0xFF81FFFF));
		// Swapping an opaque colour gives alpha 0, and an input with alpha 0 gives -1.
		assertEquals(0x00CCBBAA, ColorUtils.swapRedBlue(0xFFAABBCC));
		assertEquals(-1, ColorUtils.swapRedBlue(0x00AABBCC));
	}

	@Test
	public void paletteColoursComeFromTheTableThenShade() {
		// The same index gives the same colour on every call.
		int first = ColorUtils.paletteColor(1, ColorUtils.MODE_NONE);
		assertEquals(first, ColorUtils.paletteColor(1, ColorUtils.MODE_NONE));
		int[] hsl = ColorUtils.rgbToHsl(first);
		// Index 12 keeps index 1's hue within 2 degrees but is lighter.
		int shaded = ColorUtils.paletteColor(12, ColorUtils.MODE_NONE);
		assertEquals(hsl[0], ColorUtils.rgbToHsl(shaded)[0], 2);
		assertTrue(ColorUtils.rgbToHsl(shaded)[2] > hsl[2]);
		// light and dark modes always shift the lightness into the light bounds
		assertTrue(ColorUtils.rgbToHsl(ColorUtils.paletteColor(3, ColorUtils.MODE_DARK))[2] >= 80);

		// In custom mode, index 3 is entry 2 of the project's palette, so indices count from 1.
		new GWDPKmorders().lancer();
		int[] gabarit = WDApplication.getInstance().getProject().getPaletteCouleurGabarit();
		assertEquals(gabarit[2], ColorUtils.paletteColor(3, ColorUtils.MODE_CUSTOM));
	}

	@Test
	public void colourObjectsAreSharedAndConstantsPredefined() {
		// Equal values return the same shared object.
		assertSame(ColorUtils.getCachedColor(0xFF123456), ColorUtils.getCachedColor(0xFF123456));
		// a WinDev (BGR) value: predefined colour when there is one, else the swapped value
		assertSame(CachedColor.red(), ColorUtils.toColorObject(0xFF));
		// 0x123456 swaps to 0x563412 with opaque alpha.
		assertEquals(0xFF563412, ColorUtils.toColorObject(0x123456).getArgb());
		assertEquals(0xFF563412, ColorUtils.toArgb(0x123456));
		// Constants with high byte F2 resolve to the shared face colour, and F5 to a system
		// colour.
		assertSame(ColorRegistry.face(), CachedColor.fromConstant(0xF2000000));
		assertTrue(CachedColor.fromConstant(0xF5000000).isSystem());
		assertEquals(0x80, new CachedColor(0x80123456).getAlpha());
		assertTrue(CachedColor.transparent().isTransparent());
	}

	@Test
	public void stateColourLists() {
		// Colours are given for the normal, pressed and hovered states; with no enabled state the
		// list gives the gray default.
		TintColorList list = new TintColorList(0xFF0000FF, 0xFFFF0000, 0xFF00FF00);
		assertEquals(CachedColor.GRAY_ARGB, list.getColorForState(new int[] {}, 0));
		assertEquals(0xFF0000FF, list.getColorForState(new int[] { R.attr.state_enabled }, 0));
		assertEquals(0xFFFF0000, list.getColorForState(new int[] { R.attr.state_enabled, R.attr.state_pressed }, 0));
		assertEquals(0xFF00FF00, list.getColorForState(new int[] { R.attr.state_enabled, R.attr.state_hovered }, 0));
		assertEquals(0xFF0000FF, new TintColorList(0xFF0000FF).getColorForState(new int[] { R.attr.state_enabled }, 0));

		TextView view = new TextView(WDApplication.getInstance());
		view.setTextColor(0xFF112233);
		// With state_selected the text list gives white, while its default is the view's own text
		// colour.
		assertEquals(0xFFFFFFFF, ColorRegistry.textColorStateList(view).getColorForState(new int[] { R.attr.state_selected }, 0));
		assertEquals(0xFF112233, ColorRegistry.textColorStateList(view).getDefaultColor());
	}
}
