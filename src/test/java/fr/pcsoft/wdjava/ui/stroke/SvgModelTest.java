/*
 * Tests an SVG object model. Elements take typed attributes through setAttribute, refuse
 * out-of-range values with SvgException, join a tree through addChild and get the SvgDocument of
 * their root. reset empties a root's children and clears attribute state. LengthAttribute,
 * PathAttribute and PointsAttribute apply shape values by attribute name, and Pen is the style
 * record with a shared default, change flags and a clone.
 */
package fr.pcsoft.wdjava.ui.stroke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.graphics.Path;
import android.graphics.RectF;

import fr.pcsoft.wdjava.ui.dessin.peintre.CapStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SvgModelTest {

	/**
	 * Calls the setAttribute overload matching the value's runtime type, Length or else String,
	 * and fails naming the attribute unless SvgException is thrown; a value of any other type
	 * would throw ClassCastException instead.
	 */
	private static void refused(SvgElement element, AttributeName name, Object value) {
		try {
			if (value instanceof Length) {
				element.setAttribute(name, (Length) value);
			} else {
				element.setAttribute(name, (String) value);
			}
			fail(name.name());
		} catch (SvgException e) {
			// valeur refusée
		}
	}

	@Test
	public void documentTreeWithRootGradientAndStops() throws SvgException {
		SvgRootElement root = new SvgRootElement();
		// Wrapping the root makes this the document that getDocument returns for children added
		// afterwards.
		SvgDocument document = new SvgDocument(root);
		root.setAttribute(AttributeName.version, "1.1");
		root.setAttribute(AttributeName.width, new Length(2, LengthUnit.in));
		root.setAttribute(AttributeName.viewBox, new RectF(0, 0, 10, 20));
		assertEquals("1.1", document.getVersion());
		// Two inches at 96 pixels per inch give 2 × 96 = 192.
		assertEquals(192f, root.width.toPixels(96), 0.001f);
		assertEquals(20f, root.getViewBox().height(), 0f);
		refused(root, AttributeName.height, new Length(-1));

		SvgGradientElement linear = new SvgGradientElement();
		root.addChild(linear);
		assertSame(document, linear.getDocument());
		linear.setAttribute(AttributeName.x2, new Length(50, LengthUnit.percent));
		linear.setAttribute(AttributeName.gradientUnits, "userSpaceOnUse");
		linear.setAttribute(AttributeName.spreadMethod, "reflect");
		linear.setAttribute(AttributeName.href, "#base");
		// gradientUnits is kept as a boolean, true for userSpaceOnUse and false again after
		// objectBoundingBox; another word such as page is refused.
		assertTrue(linear.userSpaceUnits);
		// spreadMethod is stored as an SvgKeyword in the field kind.
		assertSame(SvgKeyword.reflect, linear.kind);
		assertEquals("#base", linear.getHref());
		assertEquals(LengthUnit.percent, linear.x2.getUnit());
		linear.setAttribute(AttributeName.gradientUnits, "objectBoundingBox");
		assertFalse(linear.userSpaceUnits);
		refused(linear, AttributeName.gradientUnits, "page");
		refused(linear, AttributeName.spreadMethod, "mirror");

		SvgStopElement stop = new SvgStopElement();
		stop.setAttribute(AttributeName.offset, 0.5f);
		linear.addChild(stop);
		assertEquals(0.5f, ((SvgStopElement) linear.getChildren().get(0)).offset, 0f);
		// A gradient refuses a text node, and the failed addChild leaves its one stop in place.
		try {
			linear.addChild(new TextNode("x"));
			fail("a gradient holds stops only");
		} catch (SvgException e) {
			assertEquals(1, linear.getChildren().size());
		}

		SvgLineElement radial = new SvgLineElement();
		// A radius of 5 is kept as is, while -5 is refused below.
		radial.setAttribute(AttributeName.r, new Length(5));
		assertEquals(5f, radial.r.getValue(), 0f);
		refused(radial, AttributeName.r, new Length(-5));

		// Un sous-arbre qui rejoint un document le donne à tous ses éléments
		SvgGradientElement later = new SvgGradientElement();
		SvgStopElement early = new SvgStopElement();
		later.addChild(early);
		root.addChild(later);
		assertSame(document, early.getDocument());
		SvgRootElement built = new SvgRootElement();
		built.addChild(new SvgGradientElement());
		// A document created around a root that already has children reaches them too, so building
		// the tree before or after wrapping it gives the same result.
		assertSame(new SvgDocument(built), built.getChildren().get(0).getDocument());

		linear.setAttribute(AttributeName.gradientUnits, "userSpaceOnUse");
		// reset on the root empties its children and also clears the gradient's state: kind back
		// to null and userSpaceUnits to false, although both were just set.
		root.reset();
		assertTrue(root.getChildren().isEmpty());
		assertEquals(null, linear.kind);
		assertFalse(linear.userSpaceUnits);
	}

	@Test
	public void shapesCheckTheirLengthsPathsAndPoints() throws SvgException {
		LengthAttribute rect = new LengthAttribute();
		rect.applyLength(AttributeName.width, new Length(3, LengthUnit.mm));
		// 3 mm at 100 pixels per inch: 3 / 25.4 × 100 ≈ 11.811.
		assertEquals(11.811f, rect.widthValue.toPixels(100), 0.001f);
		// Each of width, height, rx and ry refuses a negative length.
		for (AttributeName name : new AttributeName[] { AttributeName.width, AttributeName.height, AttributeName.rx, AttributeName.ry }) {
			try {
				rect.applyLength(name, new Length(-1));
				fail(name.name());
			} catch (SvgException e) {
				// longueur négative refusée
			}
		}

		PathAttribute path = new PathAttribute();
		Path d = new Path();
		path.applyPath(AttributeName.d, d);
		// The path is kept by reference.
		assertSame(d, path.getPath());
		try {
			path.applyFloat(AttributeName.pathLength, -1f);
			fail("pathLength < 0");
		} catch (SvgException e) {
			// refusé
		}

		PointsAttribute poly = new PointsAttribute();
		// Points accumulate one value per call; reset empties them, so only the 2 applied after it
		// remains.
		poly.applyFloat(AttributeName.points, 1f);
		poly.reset();
		poly.applyFloat(AttributeName.points, 2f);
		assertEquals(1, poly.points.size());
		assertEquals(2f, poly.points.get(0), 0f);

		SvgImageElement image = new SvgImageElement();
		image.setAttribute(AttributeName.href, "photo.png");
		assertEquals("photo.png", image.getHref());
		refused(image, AttributeName.width, new Length(-2));
	}

	@Test
	public void styleRecordDefaultsFlagsAndClone() throws CloneNotSupportedException {
		// The default pen reports isDefault, butt caps and a 12-point font, which at 72 pixels per
		// inch is 12 pixels.
		Pen defaut = Pen.getDefault();
		assertTrue(defaut.isDefault());
		assertSame(CapStyle.BUTT, defaut.capStyle);
		assertEquals(12f, defaut.fontSize.toPixels(72), 0f);

		LengthAttribute rect = new LengthAttribute();
		// getExtras creates the pen on first use; peekExtras only reads it and gives null after
		// reset.
		Pen style = rect.getExtras();
		style.setDashArray(new Length[] { new Length(1), new Length(2) });
		style.setCapStyle(CapStyle.ROUNDED);
		// Setting the dash array raised FLAG_SEGMENTS and the cap style FLAG_CAP, while FLAG_JOIN
		// stays clear because no join was set.
		assertTrue(style.hasChanged(Pen.FLAG_SEGMENTS | Pen.FLAG_CAP));
		assertFalse(style.hasChanged(Pen.FLAG_JOIN));
		Pen copie = (Pen) style.clone();
		// The clone has its own dash array but shares the Length objects inside it.
		assertNotSame(style.dashArray, copie.dashArray);
		assertSame(style.dashArray[1], copie.dashArray[1]);
		rect.reset();
		assertEquals(null, rect.peekExtras());

		// disposing of a copy leaves the lengths of the original whole
		style.setLineWidth(new Length(2, LengthUnit.pt));
		style.setFontSize(new Length(3, LengthUnit.mm));
		((Pen) style.clone()).dispose();
		assertEquals(LengthUnit.pt, style.lineWidth.getUnit());
		assertEquals(LengthUnit.mm, style.fontSize.getUnit());
	}
}
