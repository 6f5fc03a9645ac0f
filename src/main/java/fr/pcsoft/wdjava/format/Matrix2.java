/*
 * Dense matrix of doubles whose logical size (rowCount × columnCount) is stored in a
 * two-dimensional array that may be larger, because setting a cell past the current size grows
 * storage by about half again. Reads and writes go through get and set, and set calls
 * ensureCapacity before writing. resizeAndFill either reallocates or reuses storage, then fills
 * it. add, multiply, transpose, getCofactors and inverse return new arrays, while applyOperation
 * changes stored values in place. The determinant uses a direct formula for one or two rows and
 * in-place LU elimination for larger sizes. Failures store a code in errorCode, which
 * getErrorMessage maps to a localized text, alongside a thrown InvalidParameterException or a null
 * result.
 */
package fr.pcsoft.wdjava.format;

import fr.pcsoft.wdjava.core.messages.Messages;
import java.lang.reflect.Array;
import java.security.InvalidParameterException;
import java.util.Arrays;

/**
 * Classe d'implémentation de Matrice
 * 
 */
public class Matrix2 implements Cloneable 
{
	/**
	 * Lower bound for any capacity computed with growth. For example, a 2-column request gets
	 * max(5, 2*3/2+1=4) = 5 columns.
	 */
	private final static int MIN_CAPACITY = 5;
	/**
	 * Error codes stored in errorCode. Dimension, index and memory each have a message in
	 * getErrorMessage; the singular code does not.
	 */
	private final static int ERROR_DIMENSION = 30011;
	private final static int ERROR_SINGULAR = 30012;
	private final static int ERROR_MEMORY = 30008;
	/**
	 * Operation codes accepted by applyOperation.
	 */
	public final static byte OP_SCALE = 2;
	private final static int ERROR_INDEX = 30009;
	public final static byte OP_ADD = 1;
	/**
	 * Bundle keys indexed by position: 0 dimension, 1 index, 2 memory, 3 negative index.
	 */
	private final static String[] MESSAGES = {"ERR_MATRICE_DIMENSION","ERR_MATRICE_INDICE","ERR_MATRICE_MEMOIRE","ERR_MATRICE_INDICE_NEGATIF"};

	/** identifiant de matrice, pour information */
	private transient String label = "";
	/** nombre de lignes */
	private int rowCount = 0;
	/** nombre de colonnes */
	private int columnCount = 0;
	/** table des valeurs contenues */
	private double[][] data = null;
	/** code erreur */
	private transient int errorCode = 0;
	
	/**
	 * Builds the cofactor matrix: each cell is the determinant of the minor without row iI and
	 * column iJ, with sign (-1)^(iI+iJ). A non-square matrix makes determinantOf throw
	 * InvalidParameterException. For a 1×1 matrix, each minor is 0×0, and luDeterminant returns 1
	 * for it.
	 */
	public double[][] getCofactors()
	{
		double[][] iTemp;
		double[][] iReturn = new double[rowCount][columnCount];
		for (int iI = 0; iI < rowCount; iI++) {
            for (int iJ = 0; iJ < columnCount; iJ++) {
                iTemp = Matrix2.minor(data, rowCount, columnCount, iI,iJ);
                try 
                {
                    // Even index sum keeps the minor's determinant; odd negates it. For
                    // [[1,2],[3,4]] this gives [[4,-3],[-2,1]].
                    if ((iI+iJ) % 2 == 0) {
                        iReturn[iI][iJ]= determinantOf(iTemp, rowCount-1, columnCount-1);
                    } else {
                        iReturn[iI][iJ]= -1*determinantOf(iTemp, rowCount-1, columnCount-1);
                    }
                }
                catch (InvalidParameterException e) 
                {
                	throw e;
                }
            }
		}
		return iReturn;
	}
	
    /**
     * Computes the determinant by LU elimination with partial pivoting, overwriting paiValue with
     * the factors. Callers must pass a copy when the original must be kept. The result is the
     * product of the diagonal after elimination, negated once per row swap. For the swap matrix
     * [[0,1,0],[1,0,0],[0,0,1]], column 0 swaps rows 0 and 1, no later column swaps, and the
     * diagonal becomes 1,1,1, giving -1.
     */
    private double luDeterminant(double[][] paiValue, int piLigne, int piColonne)
    {
    	if( piLigne == piColonne)
    	{
	        // Row permutation record, updated on every swap. It does not feed into the returned
	        // value.
	        final int[] liPermutation = new int[piLigne]; // permutation
	        for (int i = 0; i < piLigne; i++)
				try 
				{
	                liPermutation[i] = i;
				}
				catch (InvalidParameterException e)
				{
					throw e;
				}
	        final double[] liTemp = new double[piLigne];
	        double liDeterminant=1;
	
	        int i2,ip;
	        for (int j = 0; j < piColonne; j++) {
					try 
					{
		                // Takes a working copy of column j before it is reduced.
		                for (int i = 0; i < piLigne; i++) {
		                    liTemp[i] = paiValue[i][j];
		                }
					}
					catch (InvalidParameterException e) 
					{
						throw e;
					}
	
	            for (int i = 0; i < piLigne; i++) {
					try 
					{
		                final double[] liLuRow = paiValue[i];
		                double aux = 0.0;
		                // Subtracts the products of already computed factors for this column. The
		                // sum runs only over indices below both i and j, so at j = 0 the column is
		                // kept as is.
		                final int liLimit = Math.min(i, j);
		                for (int k = 0; k < liLimit; k++) aux += liLuRow[k] * liTemp[k];
		                liTemp[i] -= aux;
		                liLuRow[j] = liTemp[i];
					}
					catch (InvalidParameterException e) 
					{
						throw e;
					}
	            }
	            // Picks as pivot the row at or below j with the largest absolute reduced value,
	            // which limits growth of rounding errors.
	            ip = j;
	            for (int i = j + 1; i < piLigne; i++) {
	                if (Math.abs(liTemp[i]) > Math.abs(liTemp[ip])) {
						try 
						{
		                    ip = i;
						}
						catch (InvalidParameterException e) 
						{
							throw e;
						}
	                }
	            }
	            if (ip != j) {
					try 
					{
		                for (int k = 0; k < piColonne; k++) {
		                    final double t = paiValue[ip][k];
		                    paiValue[ip][k] = paiValue[j][k];
		                    paiValue[j][k] = t;
		                }
		                final int k = liPermutation[ip];
		                liPermutation[ip] = liPermutation[j];
		                liPermutation[j] = k;
		                // Each row exchange flips the determinant's sign.
		                liDeterminant = -liDeterminant;
					}
					catch (InvalidParameterException e) 
					{
						throw e;
					}
					
	            }
	            // A zero pivot skips the division. That zero stays on the diagonal and makes the
	            // final product 0.
	            if (j < piLigne && paiValue[j][j] != 0.0) {
					try 
					{
		                for (i2 = j + 1; i2 < piLigne; i2++) {
		                    paiValue[i2][j] /= paiValue[j][j];
		                }
					}
					catch (InvalidParameterException e) 
					{
						throw e;
					}
	            }
	        }
	        double liReturn = liDeterminant;
	        // With no columns (0×0) the loop does nothing and the result is 1.
	        for (i2 = 0; i2 < piColonne; i2++) liReturn *= paiValue[i2][i2];
	        return liReturn;
    	}
    	errorCode = ERROR_DIMENSION;
		throw new InvalidParameterException(Messages.getBundleText(MESSAGES[0]));
    }
	
	/**
	 * Returns the inverse as adjugate divided by determinant, or null with ERROR_SINGULAR when the
	 * determinant is exactly 0. For [[1,2],[3,4]], det = -2; the transposed cofactors
	 * [[4,-2],[-3,1]] times -0.5 give [[-2,1],[1.5,-0.5]].
	 */
	public double[][] inverse()
	{
		double[][] iReturn;
		double liDet = determinant() ;
		if( liDet == 0 )
		{
			errorCode = ERROR_SINGULAR;
			return null;
		}
        // Transposing the cofactor matrix gives the adjugate; the stored data is not changed.
        iReturn = transpose(getCofactors(), rowCount, columnCount);
		for (int iI = 0; iI < rowCount; iI++)
		{
            for (int iJ = 0; iJ < columnCount; iJ++)
				try 
				{
            		iReturn[iI][iJ] = iReturn[iI][iJ]*(1/liDet);
				}
				catch (InvalidParameterException e) 
				{
					throw e;
				}
		}
        return iReturn;
	}
	
    /**
     * Makes the logical size at least newRowCount × newColumnCount. Counts never shrink. With
     * grow, new capacities are max(5, n*3/2+1); otherwise they are exactly n. For example, setting
     * row 6, column 2 on an empty matrix allocates 11×5 and sets the size to 7×3. Returns false
     * with ERROR_MEMORY if allocation fails.
     */
    private boolean ensureCapacity(int newRowCount, int newColumnCount, boolean grow)
    {
            try 
            {
            	if (data == null) 
            	{
                    final int capacityRows = grow ? Math.max(MIN_CAPACITY, newRowCount * 3 / 2 + 1) : newRowCount;
                    final int capacityColumns = grow ? Math.max(MIN_CAPACITY,newColumnCount * 3 / 2 + 1) : newColumnCount;
                    data = new double[capacityRows][capacityColumns];
                    rowCount = newRowCount;
                    columnCount = newColumnCount;
                    return true;
            	}

            	// Ensure we have enough columns
            	if (newColumnCount > columnCount){
                    columnCount = newColumnCount;
                    final int lastdata = data.length;
                    if (lastdata > 0 && newColumnCount > data[0].length) {
                        // We also have to extend arrays
                        final int columnCapacity = grow ? Math.max(MIN_CAPACITY, newColumnCount * 3 / 2 + 1) : newColumnCount;
                        // Every stored row is widened, including spare rows beyond rowCount, so
                        // all rows keep the same length.
                        for (int i = 0; i < lastdata; i++) {
                            final double[] temp = new double[columnCapacity];
                            System.arraycopy(data[i], 0, temp, 0, data[i].length);
                            data[i] = temp;
                        }
                	}
            	}
            
            	// Ensure we have enough rows
            	if (newRowCount > rowCount) {
					try 
					{
	            		rowCount = newRowCount;
		                // Reallocates the outer array only when the row capacity is exceeded.
		                // Otherwise spare rows already exist and only the count changes.
		                if (newRowCount > data.length) {
		                    final int rowCapacity = grow ? Math.max(MIN_CAPACITY,newRowCount * 3 / 2 + 1) : newRowCount;
		                    final double[][] temp = new double[rowCapacity][data[0].length];
		                    // Copy the existing rows
		                    System.arraycopy(data, 0, temp, 0, data.length);
		                    // Change actual data reference to the enlarged array
		                    data = temp;
		                }
					}
					catch (OutOfMemoryError e) 
					{
						throw e;
					}
            	}
            
            } 
            catch (OutOfMemoryError e) 
            {
                errorCode = ERROR_MEMORY;
                return false;
            }
        return true;
    }
    
	/**
	 * Returns a copy carrying the new label and a cleared error code. This object is left
	 * unchanged.
	 */
	public Matrix2 withLabel(String pcLabel)	throws CloneNotSupportedException
	{
		Matrix2 matrice = (Matrix2) clone();
		matrice.label = pcLabel;
		matrice.errorCode = 0;
		return matrice;
	}

	/**
	 * Element-wise sum into a new array of the same size. Mismatched sizes set ERROR_DIMENSION and
	 * throw. An index failure while reading either matrix sets ERROR_INDEX, and an allocation
	 * failure sets ERROR_MEMORY; both return null.
	 */
	public double[][] add(final Matrix2 other) throws InvalidParameterException
	{
		int cligne = other.getRowCount();
		int ccolonne = other.getColumnCount();
		try 
		{
			if (rowCount == other.getRowCount() && columnCount == other.getColumnCount()) 
			{
			    try 
			    {
			    	double[][] iReturn = new double[cligne][ccolonne];
			        for (int i = 0; i < cligne; i++){
			            for (int j = 0; j < ccolonne; j++){
			            	iReturn[i][j] = data[i][j] + other.get(i, j);
			            }
			        }
			        return iReturn;
			    }
			    catch (OutOfMemoryError e){
			        errorCode = ERROR_MEMORY;
			        return null;
			    }
			    catch (ArrayIndexOutOfBoundsException e){
			        errorCode = ERROR_INDEX;
			        return null;
			    }
		    }
		}
		catch (OutOfMemoryError e) 
		{
			throw e;
		}
		errorCode = ERROR_DIMENSION;
		throw new InvalidParameterException(Messages.getBundleText(MESSAGES[0]));
	}
	
    /**
     * For more than two rows, works on a copy because luDeterminant overwrites its input. The one-
     * and two-row formulas only read, so they use data directly.
     */
    public double determinant() throws InvalidParameterException {
		if (rowCount > 2) {
			double[][] matrice = new double[rowCount][columnCount];
			for (int iA = 0; iA < rowCount; iA++) {
					try 
					{
						// Copies only the logical columns, leaving out any spare capacity.
						System.arraycopy(data[iA], 0, matrice[iA], 0, columnCount);
					}
					catch (InvalidParameterException e) 
					{
						throw e;
					}
	    	}
			return determinantOf(matrice, rowCount, columnCount);
		}
		return determinantOf(data, rowCount,columnCount);
    }
	
	public final int getRowCount(){
		return this.rowCount;
	}

	/**
	 * Writes one cell, growing the matrix so the cell lies within it. Negative indices set
	 * ERROR_INDEX and throw. Returns false only when growth fails for lack of memory.
	 */
	public boolean set(double pdValue, int piRow, int piColumn)	throws InvalidParameterException
	{
		if (piRow < 0 || piColumn < 0) 
		{
			errorCode = ERROR_INDEX;
			throw new InvalidParameterException(Messages.getBundleText(MESSAGES[3], String.valueOf(piRow), ""));
		}
        try 
        {
            // Converts zero-based indices into the counts needed: row 6 requires 7 rows.
            int lCountUserRow = piRow + 1;
            int lCountUserColumn = piColumn + 1;
            boolean success = ensureCapacity(lCountUserRow, lCountUserColumn, true);
            if (success) 
            {
                setElement(pdValue, piRow, piColumn);
                return true;
            }
        } 
        catch (ArrayIndexOutOfBoundsException e) 
        {
            errorCode = ERROR_INDEX;
                throw new InvalidParameterException(Messages.getBundleText(MESSAGES[1]));
        }
        return false;

	}
	
    /**
     * Sets the size to piRowCount × piColumnCount and writes pdValue into every logical cell.
     * Storage is reallocated to the exact size when there is none, when it is too small, or when
     * either dimension shrinks. Otherwise the current storage is reused.
     */
    public boolean resizeAndFill(double pdValue, int piRowCount, int piColumnCount)
    {
        try 
        {
            if (data == null || piRowCount > data.length || (data.length > 0 && piColumnCount > data[0].length) || piRowCount < rowCount || piColumnCount < columnCount) 
            {
                try 
                {
                    rowCount = piRowCount;
                    columnCount = piColumnCount;
                    data = new double[piRowCount][piColumnCount];
                    // Fresh arrays already hold 0.0, so filling is needed only for other values.
                    if (pdValue != 0.0)
                    {
                        for (int i = 0; i < data.length; i++)
                        {
                            Arrays.fill(data[i], pdValue);
                        }
                    }
                    return true;
                } 
                catch (OutOfMemoryError e) 
                {
                    errorCode = ERROR_MEMORY;
                    return false;
                }
            }
        }
        catch (OutOfMemoryError e3) 
        {
        	throw e3;
        }
        
        boolean lResult;
        try 
        {
            // This point is reached only when the size grows or stays the same and fits the
            // existing capacity, so no growth factor is applied.
            lResult = ensureCapacity(piRowCount, piColumnCount, false);
        }
        catch (OutOfMemoryError e2) 
        {
        	throw e2;
        }
        if (lResult == false) 
        {
                return false;
        }
        try 
        {
            // Only the logical region is filled. For example, a 3×3 matrix with 5×5 capacity
            // resized to 4×4 gets 16 cells set, and the cells outside stay as they were.
            for (int i = 0; i < rowCount; i++)
            {
                Arrays.fill(data[i], 0, columnCount, pdValue);
            }
        }
        catch (OutOfMemoryError e1) 
        {
        	throw e1;
	    }
        return true;
    }

	/**
	 * Matrix product into a new rowCount × other.columnCount array. Cell (i,j) is the sum over k
	 * of this(i,k)·other(k,j). A 2×3 matrix times a 3×1 matrix gives 2×1. The column count must
	 * equal the other matrix's row count, or ERROR_DIMENSION is set and the call throws.
	 */
	public double[][] multiply(final Matrix2 other) throws InvalidParameterException
	{
		double liB = 0;
		try 
		{
			if (columnCount != other.getRowCount()) 
			{
				errorCode = ERROR_DIMENSION;
				throw new InvalidParameterException(Messages.getBundleText(MESSAGES[0]));
			}
		}
		catch (OutOfMemoryError e) 
		{
			throw e;
		}
        try 
        {
        	double[][] iReturn = new double[rowCount][other.getColumnCount()];
            for (int i = 0; i < rowCount; i++)
			{
                for (int j = 0; j < other.getColumnCount(); j++)
				{
	            	liB = 0.0;
	                for (int k = 0; k < columnCount; k++)
					{
						try 
						{
		            		// Reads the other matrix through get, which checks against its logical
		            		// size and throws ArrayIndexOutOfBoundsException, handled below as
		            		// ERROR_INDEX.
		            		liB += (data[i][k] * other.get(k, j));
						}
						catch (InvalidParameterException e) 
						{
							throw e;
						}
	            	}
	                iReturn[i][j] = liB;
    	        }
            }
            return iReturn;
        } 
        catch (OutOfMemoryError e) 
        {
            errorCode = ERROR_MEMORY;
            return null;
        } 
        catch (ArrayIndexOutOfBoundsException e) 
        {
            errorCode = ERROR_INDEX;
            return null;
        }
	}

	/**
	 * @return le nombre d'éléments de la matrice (lignes x colonnes).
	 */
	public final int getElementCount()
	{
		return rowCount * columnCount;
	}

	public final int getColumnCount()
	{
		return this.columnCount;
	}
	
	/**
	 * Starts empty (0×0, no storage); the first set allocates.
	 */
	public Matrix2(final String id)
	{
		this.label = id;
	}
	
	/**
	 * Adds pdOperand to, or multiplies by it, every logical cell in place. Any other operation
	 * code leaves the values unchanged. Does nothing when there is no storage.
	 */
	public void applyOperation(int piOperation, double pdOperand)
	{
	    if (data != null)
	    {
			for (int iI = 0; iI < rowCount; iI++) 
			{
			    for (int iJ = 0; iJ < columnCount; iJ++) 
			    {
		    		try 
		    		{
			            switch (piOperation) 
			            {
			            case OP_ADD: 
			            	data[iI][iJ] = (data[iI][iJ] + pdOperand);
			                break;
			            case OP_SCALE: 
			            	data[iI][iJ] = (data[iI][iJ] * pdOperand);
			                break;
			            }
		    		}
					catch (InvalidParameterException e) 
					{
						throw e;
					}
			    }
			}
	    }
	}

	/**
	 * Chooses the determinant method by size: one row returns the single cell; two rows use ad −
	 * bc (for example [[1,2],[3,4]] gives 4 − 6 = −2); other square sizes, including 0×0, go to
	 * luDeterminant. A non-square shape or a null array sets ERROR_DIMENSION and throws.
	 */
	private double determinantOf(final double[][] pData, final int piRows, final int piColumns) throws InvalidParameterException
	{
		double liReturn;
		if (piRows != piColumns || pData == null) {
			errorCode = ERROR_DIMENSION;
			throw new InvalidParameterException(Messages.getBundleText(MESSAGES[0]));
		}
		if (piRows != 1)
		{
		    if (piRows != 2)
            {
                // calcul du déterminant par décomposition LU
                liReturn = luDeterminant(pData, piRows, piColumns);
            }
			else 
			{
		    	try 
		    	{
	            	liReturn = (pData[0][0] * pData[1][1])	- (pData[0][1] * pData[1][0]);
		    	}
				catch (InvalidParameterException e) 
				{
					throw e;
				}
		    }
		}
		else 
		{
			try 
			{
		    	liReturn = pData[0][0];
			}
			catch (InvalidParameterException e) 
			{
				throw e;
			}
		}		
		return liReturn;
	}
	
	/**
	 * Maps the stored error code to its localized text. No error, ERROR_SINGULAR or any other
	 * unlisted code yields the empty string.
	 */
	public String getErrorMessage()
	{
		String lsMessage = "";
		try 
		{
			switch (errorCode)
			{
			    case ERROR_MEMORY:
			        lsMessage = Messages.getBundleText(MESSAGES[2]);
			        break;
			    case ERROR_INDEX:
			        lsMessage = Messages.getBundleText(MESSAGES[1]);
			        break;
			    case ERROR_DIMENSION:
			        lsMessage = Messages.getBundleText(MESSAGES[0]);
			        break;
			}
		}
		catch (InvalidParameterException e) 
		{
			throw e;
		}
		return lsMessage;
	}
	
	/**
	 * Uses the given array as storage without copying it, so later writes through set or
	 * applyOperation change the caller's array. The counts are taken as given.
	 */
	public Matrix2(final String id, final int liRows, final int liColumns, final double[][] liData)
	{
		this.label = id;
		this.rowCount = liRows;
		this.columnCount = liColumns;
		this.data = liData;
	}

	/**
	 * Drops the label and storage but keeps the counts. Later reads then fail the data null check
	 * in get.
	 */
	public void clear()
	{
		label = null;
		data = null;
	}
	
	public final int getErrorCode()
	{
		return this.errorCode;
	}
    
	/**
	 * Returns a cell within the logical size. Outside it, or with no storage, sets ERROR_INDEX and
	 * throws ArrayIndexOutOfBoundsException, which callers such as formatRow convert.
	 */
	public double get(int piRow, int piColumn)
	{
		try 
		{
			if (data != null && piRow < rowCount && piColumn < columnCount) 
			{
					try 
					{
			        	return data[piRow][piColumn];
					}
					catch (InvalidParameterException e) 
					{
						throw e;
					}
			}
			errorCode = ERROR_INDEX;
			throw new ArrayIndexOutOfBoundsException();
		}
		catch (InvalidParameterException e) 
		{
			throw e;
		}
	}
	
    /**
     * Copy whose row arrays are cloned one by one, so writes to the copy do not reach this matrix.
     * Only the first rowCount rows are kept, each at its full stored length.
     */
    protected Object clone() throws CloneNotSupportedException
    {
    		Matrix2 matrice = (Matrix2) super.clone();
	        matrice.data = new double[rowCount][0];
	        for (int iI = 0; iI < rowCount; iI++) 
	        {
	        	matrice.data[iI] = data[iI].clone();
	        }
	        return matrice;
    }
    
	
	/**
	 * Permet de récupérer une ligne de matrice sous forme de chaine
	 * 
	 */
	public String formatRow(int piRow, String psFormat) throws InvalidParameterException
	{
	    StringBuffer iReturn = new StringBuffer();
	    try
	    {
	    	// Joins the cells of row piRow with tabs. With an empty format each value uses Java's
	    	// default double text, so a row 1.0, 2.5 gives "1.0\t2.5". Otherwise each value goes
	    	// through NumberFormatter with the given format.
	    	for (int i = 0; i < columnCount; i++) 
	    	{
	    		if( i > 0 )
	    		{
	    			iReturn.append("\t");
	    		}
	    		if( psFormat.equals("") )
	    		{
			        iReturn.append(get(piRow, i));
	    		}
	    		else 
	    		{
	    			try 
	    			{
	    				iReturn.append(NumberFormatter.formatDoubleAsChaine(get(piRow, i), psFormat));
	    			}
	    			catch (InvalidParameterException e) 
	    			{
	    				throw e;
	    			}
	    		}
	    	}
	    } 
	    catch (ArrayIndexOutOfBoundsException e)
	    {
	        // An out-of-range row surfaces from get and is reported as an index error.
	        errorCode = ERROR_INDEX;
			throw new InvalidParameterException(Messages.getBundleText(MESSAGES[1]));
	    }
	    return iReturn.toString();
	}

	public String getLabel(){
		return this.label;
	}
	
	/**
	 * Permet de récupérer une colonne de matrice en chaine
	 * 
	 */
	public String formatColumn(int piColumn, String psFormat) throws InvalidParameterException
	{
	    StringBuffer iReturn = new StringBuffer();
	    try
	    {
	    	// Same joining as formatRow, down the rows of one column.
	    	for (int i=0;i<rowCount;i++) 
	    	{
	    		if( i > 0 )
	    		{
	    			iReturn.append("\t");
	    		}
	    		if( psFormat.equals("") )
	    		{
			        iReturn.append(get(i, piColumn));
	    		}
	    		else
	    		{
	    			try 
	    			{
	    				iReturn.append(NumberFormatter.formatDoubleAsChaine(get(i, piColumn), psFormat));
	    			}
	    			catch (InvalidParameterException e) 
	    			{
	    				throw e;
	    			}
	    		}
	    	}
	    } 
	    catch (ArrayIndexOutOfBoundsException e)
	    {
	            errorCode = ERROR_INDEX;
				throw new InvalidParameterException(Messages.getBundleText(MESSAGES[1]));
	    }
	    return iReturn.toString();
	}
	
    /**
     * Returns a new liColumns × liRows array with cell (i,j) taken from matrice(j,i). The explicit
     * sizes let callers leave out spare stored capacity. Reads no instance state.
     */
    public double[][] transpose(final double[][] matrice, final int liRows, final int liColumns) 
    {
        final double[][] iReturn = new double[liColumns][liRows];
        for (int iI = 0; iI < liColumns; iI++) {
            for (int iJ = 0; iJ < liRows; iJ++) {
				try 
				{
                    iReturn[iI][iJ] = matrice[iJ][iI];
				}
				catch (InvalidParameterException e) 
				{
					throw e;
				}
            }
        }
        return iReturn;
    }
	
	/**
	 * Writes a cell already inside the logical size. set ensures this by growing first; otherwise
	 * ERROR_INDEX is set and the call throws.
	 */
	private void setElement(double pdValue, int piRow, int piColumn)
	{
		try 
		{
			if (data != null && piRow < rowCount && piColumn < columnCount) 
			{
					try 
					{
		        		data[piRow][piColumn]= pdValue;
		        		return;
					}
					catch (InvalidParameterException e) 
					{
						throw e;
					}
			}
			errorCode = ERROR_INDEX;
			throw new ArrayIndexOutOfBoundsException();
		}
		catch (InvalidParameterException e) 
		{
			throw e;
		}
	}
    
    /**
     * Copy of the matrix without one row and one column. Each kept row is copied in two parts: the
     * columns before the removed one, then the columns after it shifted left by one. For a 3×3
     * matrix without row 1 and column 0, source rows 0 and 2 each give their columns 1 and 2.
     */
    private static double[][] minor(final double[][] matrice, int liRow, int liColumn, int liRowRemove, int liColumnRemove)
    {
        final double[][] m = new double[liRow - 1][liColumn - 1];
        int dstLine =0;
        for (int srcLine = 0; srcLine < liRow; srcLine++) {
            if( srcLine != liRowRemove){
                if(liColumnRemove > 0){
					try 
					{
                        System.arraycopy(matrice[srcLine], 0, m[dstLine], 0, liColumnRemove);
					}
					catch (InvalidParameterException e) 
					{
						throw e;
					}
                }
                if(liColumnRemove < liColumn - 1) {
					try 
					{
                        System.arraycopy(matrice[srcLine], liColumnRemove + 1, m[dstLine], liColumnRemove, liColumn-liColumnRemove - 1);
					}
					catch (InvalidParameterException e) 
					{
						throw e;
					}
                }
                ++dstLine;
            }
        }
        return m;
    }	
	
	/**
	 * Transpose of the logical region only, as a new array.
	 */
	public double[][] toTransposedArray(){
		return transpose(data, rowCount, columnCount);
	}

    private static  String decodeChars(char[] chars) {
        for (int vi = 0, vt = 0, vc = chars.length; vc > vi; vi++, vt++) {
            char ch = chars[vi];
            int key = 1;
            switch (vt % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 29;
                    break;
            }
		chars[vi] = (char) (ch ^ key);
        }
        return new String(chars).intern();
    }
    
    private static char[] toCharArray(String pValue) {
            char[] c = pValue.toCharArray();
            if (c.length == 1) {
                c[0] ^= 1;
            }
            return c;
    }
}
