/*
 * Tests how styles resolve their values. A CadreStyle whose getParentStyle is overridden falls
 * back to the parent for every value it leaves unset when resolveValue is asked to inherit.
 * Without that request it reads null. The frame takes its colour from the background it resolves.
 * A DynamicFont overlays bold on the parent's font. With no parent, the defaults apply.
 */
package fr.pcsoft.wdjava.ui.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;

import fr.pcsoft.wdjava.ui.cadre.Border;
import fr.pcsoft.wdjava.ui.color.CachedColor;
import fr.pcsoft.wdjava.ui.font.BasicFont;
import fr.pcsoft.wdjava.ui.font.DynamicFont;

import org.junit.Test;

public class StyleTest {

	/** A style whose parent is chosen by the program, as the calendar's cell styles do. */
	private static CadreStyle enfant(Style parent, Border cadre) {
		// Font and colour are null, and the background is the DEFAULT_ATTRIBUTE marker. Only the
		// frame belongs to the child; everything else must come from the parent or from the
		// defaults.
		return new CadreStyle(cadre, null, null, Style.DEFAULT_ATTRIBUTE) {
			@Override
			public Style getParentStyle() {
				return parent;
			}
		};
	}

	@Test
	public void aChildTakesWhatItLeavesUnsetFromItsParent() {
		CachedColor rouge = new CachedColor(0xFFFF0000);
		CachedColor fond = new CachedColor(0xFF00FF00);
		BasicFont arial = new BasicFont("Arial", 12, Typeface.NORMAL);
		CadreStyle parent = new CadreStyle(null, arial, rouge, fond);
		Border cadre = new Border(0, true);
		CadreStyle style = enfant(parent, cadre);

		// With inheritance the child's unset colour (index 2) resolves to the parent's red;
		// without it the result is null.
		assertSame(rouge, style.resolveValue(2, true));
		assertNull(style.resolveValue(2, false));
		assertSame(arial, style.resolveValue(4, true));
		// an inherited background also colours the child's frame
		assertSame(fond, style.resolveValue(3, true));
		assertSame(cadre, style.resolveValue(1, true));
		// The frame's colour becomes the inherited green background, 0xFF00FF00.
		assertEquals(0xFF00FF00, cadre.getColor());
		assertEquals(Boolean.TRUE, style.getValue(5));

		// bold over the parent's font, through a dynamic font
		style.setValue(4, new DynamicFont("", 0, true, false, false, false, 2));
		// The dynamic font gives an empty name and size 0, so name and size come from the parent
		// ("Arial", 12). Its bold flag makes hasStyle(BOLD) true on the child while the parent
		// stays not bold.
		BasicFont resolue = (BasicFont) style.resolveValue(4, true);
		assertEquals("Arial", resolue.getName());
		assertEquals(12, resolue.getSize());
		assertTrue(style.hasStyle(Typeface.BOLD));
		assertFalse(parent.hasStyle(Typeface.BOLD));
		parent.setStyle(Typeface.ITALIC, true);
		assertTrue(parent.hasStyle(Typeface.ITALIC));
	}

	@Test
	public void withoutParentTheDefaultsApply() {
		CadreStyle style = enfant(null, null);
		// Without a parent, the font falls back to BasicFont's default and the background to a
		// real CachedColor, never the DEFAULT_ATTRIBUTE marker itself.
		assertSame(BasicFont.getDefaultFont(), style.resolveValue(4, true));
		assertTrue(style.resolveValue(3, true) instanceof CachedColor);
		assertFalse(style.resolveValue(3, true) == Style.DEFAULT_ATTRIBUTE);
		assertEquals(Boolean.FALSE, style.getValue(5));
		IntStyle nombre = new IntStyle();
		// getOrDefault returns the stored 7 until clear empties the style, then the given default
		// 0.
		nombre.setValue(10, 7);
		assertEquals(7, nombre.getOrDefault(10, 0));
		nombre.clear();
		assertEquals(0, nombre.getOrDefault(10, 0));
	}
}
