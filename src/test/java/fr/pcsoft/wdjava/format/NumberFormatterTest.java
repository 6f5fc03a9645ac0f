/*
 * Checks NumberFormatter's formatting of doubles from a compact format string, together with its
 * rounding helpers for DecimalValue and double. A format string combines a width, a precision
 * after a dot or comma, flags such as +, 0 and s for grouping, and a conversion letter d, x, e or
 * E. The grouping case builds its expected text from NumberSymbols.groupSeparator rather than a
 * fixed character.
 */
package fr.pcsoft.wdjava.format;

import static org.junit.Assert.assertEquals;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.DecimalValue;
import fr.pcsoft.wdjava.core.utils.NumberSymbols;

import java.math.BigDecimal;

import org.junit.Test;

public class NumberFormatterTest {

	@Test
	public void formatsWithFlagsWidthDecimalsAndGrouping() {
		// Width 12 pads on the left, and grouping inserts a separator every three digits.
		assertEquals("   1" + NumberSymbols.groupSeparator + "234" + NumberSymbols.groupSeparator + "567",
				NumberFormatter.formatDouble(1234567, "12ds"));
		// With 11.6, six decimals make 3.141593, which is 8 characters, so 3 spaces pad it to 11.
		assertEquals("   3.141593", NumberFormatter.formatDouble(Math.PI, "11.6"));
		// A comma in the format makes the comma the decimal separator in the output.
		assertEquals("3,14", NumberFormatter.formatDouble(3.14159, "1,2"));
		assertEquals("+42", NumberFormatter.formatDouble(42, "+d"));
		assertEquals("0042", NumberFormatter.formatDouble(42, "04d"));
		assertEquals("ff", NumberFormatter.formatDouble(255, "x"));
		// In hex, -1 prints as 16 f digits, its 64-bit two's-complement form.
		assertEquals("ffffffffffffffff", NumberFormatter.formatDouble(-1, "x"));
	}

	@Test
	public void smallFractionsNegativeCarriesAndExponents() {
		assertEquals("  3.000010", NumberFormatter.formatDouble(3.00001, "10.6"));
		// Rounding to six decimals carries into the integer part: -1.9999999 becomes -2.000000, 9
		// characters plus one space.
		assertEquals(" -2.000000", NumberFormatter.formatDouble(-1.9999999, "10.6"));
		// Exponents keep a sign and at least two digits; E gives an uppercase marker.
		assertEquals("5.000000e-02", NumberFormatter.formatDouble(0.05, "12.6e"));
		assertEquals("1.500000E+03", NumberFormatter.formatDouble(1500, "12.6E"));
		assertEquals("1.000000e+03", NumberFormatter.formatDouble(1000, "12.6e"));
	}

	@Test
	public void roundsDecimalsAndToSteps() {
		DecimalValue prix = new DecimalValue();
		prix.setValeur(new BigDecimal("2.675"));
		// HALF_UP on the exact BigDecimal 2.675 gives 2.68, and the result keeps the DecimalValue
		// type.
		WDObjet arrondi = NumberFormatter.roundDecimal(prix, 2, BigDecimal.ROUND_HALF_UP);
		assertEquals(new BigDecimal("2.68"), arrondi.getBigDecimal());
		assertEquals(DecimalValue.class, arrondi.getClass());
		assertEquals(1.24, NumberFormatter.roundTo(1.2351, 2), 1e-12);
		// 1.3 / 0.25 = 5.2, the nearest whole step is 5, so the result is 1.25.
		assertEquals(1.25, NumberFormatter.roundToStep(1.3, 0.25), 1e-12);
		// floor rounds toward negative infinity, so -1.5 gives -2.
		assertEquals(-2, NumberFormatter.floor(-1.5));
		assertEquals(2, NumberFormatter.ceil(1.1));
	}
}
