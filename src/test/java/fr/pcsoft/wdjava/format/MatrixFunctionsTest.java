/*
 * Tests the named matrices that MatrixFunctions keeps under case-insensitive names, together with
 * the Statistics computed over a named matrix's columns. A matrix is created empty and takes
 * elements at 1-based row and column indices. Transpose, multiply, add, duplicate and invert write
 * their result under a new name given by the caller. Errors appear in three ways: a false result
 * with a message left in WDErreurManager, a thrown MessageException or WDException, or a code read
 * from Statistics.getLastErrorCode.
 */
package fr.pcsoft.wdjava.format;

import fr.pcsoft.wdjava.message.MessageException;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MatrixFunctionsTest {

	/**
	 * Creates the matrix, then sets each value at i + 1, j + 1, which turns the 0-based Java array
	 * into 1-based matrix positions.
	 */
	private static void remplir(String nom, double[][] valeurs) throws Exception {
		MatrixFunctions.createMatrix(nom);
		for (int i = 0; i < valeurs.length; i++) {
			for (int j = 0; j < valeurs[i].length; j++) {
				MatrixFunctions.setElement(nom, valeurs[i][j], i + 1, j + 1);
			}
		}
	}

	@Test
	public void namedMatricesComputeAndPrintRowsAndColumns() throws Exception {
		remplir("A", new double[][] { { 1, 2, 3 }, { 4, 5, 6 } });
		// Lowercase a finds A, and a 2 by 3 matrix reports 6 elements.
		assertEquals(2, MatrixFunctions.getRowCount("a"));
		assertEquals(6, MatrixFunctions.getElementCount("A"));
		assertEquals(6, MatrixFunctions.getElement("A", 2, 3), 0);
		// Values are joined with the given separator and printed as doubles, so 1 reads 1.0.
		assertEquals("1.0\t2.0\t3.0", MatrixFunctions.getRowValues("A", 1, "\t"));
		assertEquals("2.0\t5.0", MatrixFunctions.getColumnValues("A", 2, "\t"));
		assertEquals("1.0;2.0;3.0", MatrixFunctions.getRowValues("A", 1, ";"));
		assertEquals("2.0;5.0", MatrixFunctions.getColumnValues("A", 2, ";"));

		// T is the 3 by 2 transpose, so its first row is A's first column: 1, 4.
		assertTrue(MatrixFunctions.transposeMatrix("A", "T"));
		assertEquals("1.0\t4.0", MatrixFunctions.getRowValues("T", 1, "\t"));
		assertTrue(MatrixFunctions.multiplyMatrices("A", "T", "P"));
		// P = A times T is 2 by 2. Its first row is 1*1+2*2+3*3 = 14 and 1*4+2*5+3*6 = 32.
		assertEquals("14.0\t32.0", MatrixFunctions.getRowValues("P", 1, "\t"));
		assertTrue(MatrixFunctions.addMatrices("A", "A", "S"));
		assertEquals("8.0\t10.0\t12.0", MatrixFunctions.getRowValues("S", 2, "\t"));
		// The scalar steps change S in place: row 1 goes from 2, 4, 6 to 1, 2, 3, then to 2, 3, 4.
		MatrixFunctions.multiplyByScalar("S", 0.5);
		MatrixFunctions.addScalar("S", 1);
		assertEquals("2.0\t3.0\t4.0", MatrixFunctions.getRowValues("S", 1, "\t"));
		assertTrue(MatrixFunctions.duplicateMatrix("S", "D"));
		assertEquals(4, MatrixFunctions.getElement("D", 1, 3), 0);
	}

	@Test
	public void determinantAndInverse() throws Exception {
		remplir("M", new double[][] { { 2, 0, 1 }, { 1, 3, 2 }, { 1, 1, 2 } });
		// Expanding along row 1 gives 2*(3*2 - 2*1) + 1*(1*1 - 3*1) = 8 - 2 = 6.
		assertEquals(6, MatrixFunctions.getDeterminant("M"), 1e-9);
		assertTrue(MatrixFunctions.invertMatrix("M", "I"));
		// Multiplying M by its inverse must give the identity within 1e-9.
		assertTrue(MatrixFunctions.multiplyMatrices("M", "I", "E"));
		for (int i = 1; i <= 3; i++) {
			for (int j = 1; j <= 3; j++) {
				assertEquals(i == j ? 1 : 0, MatrixFunctions.getElement("E", i, j), 1e-9);
			}
		}
		// Inverting into m, a name equal to M apart from case, returns false and leaves a last
		// error containing matri.
		assertFalse(MatrixFunctions.invertMatrix("M", "m"));
		assertTrue(WDErreurManager.getLastError().contains("matri"));
		// Z's second row is twice its first, so its determinant is 0 and inversion throws
		// MessageException.
		remplir("Z", new double[][] { { 1, 2 }, { 2, 4 } });
		try {
			MatrixFunctions.invertMatrix("Z", "ZI");
			fail("a singular matrix was inverted");
		} catch (MessageException e) {
			// déterminant nul
		}
		// fillMatrix resizes Z to the given rows and columns with the given value: 3, 3 puts 7 at
		// (3, 3), and 2, 2 leaves 4 elements.
		assertTrue(MatrixFunctions.fillMatrix("Z", 7, 3, 3));
		assertEquals(7, MatrixFunctions.getElement("Z", 3, 3), 0);
		assertTrue(MatrixFunctions.fillMatrix("Z", 1, 2, 2));
		assertEquals(4, MatrixFunctions.getElementCount("Z"));
		// Setting (3, 3) grows the 2 by 2 matrix again, and the new cell (3, 1) reads 0.
		MatrixFunctions.setElement("Z", 5, 3, 3);
		assertEquals(0, MatrixFunctions.getElement("Z", 3, 1), 0);
	}

	@Test
	public void unknownOrRemovedMatrixIsAnError() throws Exception {
		MatrixFunctions.createMatrix("X");
		// After removal the name is unknown: matrixExists returns false, and other calls throw
		// WDException naming X.
		MatrixFunctions.removeMatrix("X");
		assertFalse(MatrixFunctions.matrixExists("X"));
		try {
			MatrixFunctions.getRowCount("X");
			fail("a removed matrix was found");
		} catch (WDException e) {
			assertTrue(e.getMessage().contains("X"));
		}
	}

	@Test
	public void statisticsOnAColumnOfRows() throws Exception {
		// Column 0 holds 2, 4, 6, 8 and column 1 holds 1, 3, 8, 4, so the sum is 20, the minimum 2
		// and the maximum 8.
		remplir("V", new double[][] { { 2, 1 }, { 4, 3 }, { 6, 8 }, { 8, 4 } });
		assertEquals(20, Statistics.sum("V", 0, true), 0);
		assertEquals(2, Statistics.extremum("V", 0, true, true), 0);
		assertEquals(8, Statistics.extremum("V", 0, true, false), 0);
		// The second argument picks the mean. 0 gives (2+4+6+8)/4 = 5, 1 gives the fourth root of
		// 2*4*6*8 = 384, and 2 gives 4 over the sum of the reciprocals.
		assertEquals(5, Statistics.generalizedMean("V", 0, 0, true), 1e-12);
		assertEquals(Math.pow(384, 0.25), Statistics.generalizedMean("V", 1, 0, true), 1e-12);
		assertEquals(4 / (0.5 + 0.25 + 1 / 6.0 + 0.125), Statistics.generalizedMean("V", 2, 0, true), 1e-12);
		// The deviations from 5 are 3, 1, 1, 3, which average to 2.
		assertEquals(2, Statistics.meanAbsoluteDeviation("V", 0, true), 1e-12);
		// The squared deviations sum to 20. Variance with false divides by n - 1 = 3, while
		// standardDeviation with true divides by n = 4, giving the square root of 5.
		assertEquals(20 / 3.0, Statistics.variance("V", 0, true, false), 1e-12);
		assertEquals(Math.sqrt(5), Statistics.standardDeviation("V", 0, true, true), 1e-12);
		// Column 1 has mean 4. The products of deviations are 9, 1, 4, 0, summing to 14, and 14 /
		// 4 = 3.5.
		assertEquals(3.5, Statistics.covariance("V", 0, 1, true), 1e-12);
		remplir("G", new double[][] { { 0.5, 0.2 }, { 2, 0.5 } });
		// These are geometric means of G's columns: the square root of 0.5*2 is 1, and the square
		// root of 0.2*0.5 is the square root of 0.1.
		assertEquals(1, Statistics.generalizedMean("G", 1, 0, true), 1e-12);
		assertEquals(Math.sqrt(0.1), Statistics.generalizedMean("G", 1, 1, true), 1e-12);
		// Successful calls leave code 0. An unknown matrix sets 5, and the variance of a single
		// value sets 2.
		assertEquals(0, Statistics.getLastErrorCode());
		Statistics.sum("absente", 0, true);
		assertEquals(5, Statistics.getLastErrorCode());
		MatrixFunctions.createMatrix("U");
		MatrixFunctions.setElement("U", 3, 1, 1);
		Statistics.variance("U", 0, true, false);
		assertEquals(2, Statistics.getLastErrorCode());
	}
}
