/*
 * Computes descriptive statistics (sums, extremes, means, deviations, variance, covariance,
 * correlation) over one row or column of a matrix looked up by name in the shared math context.
 * Each statistic that reads the matrix directly first clears the context's error code, then looks
 * the matrix up without forcing it to exist. On failure it sets an error code and returns 0, so a
 * caller must read getLastErrorCode to tell a real 0 from an error. correlation and
 * standardDeviation are built on covariance and variance and rely on the error code those calls
 * leave behind.
 */
package fr.pcsoft.wdjava.format;

import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexteMath;

public class Statistics
{
	/**
	 * Several codes share a value: PAS_TROUVE and INCOHERENCE are both 5, VIDE and VIDE_count both
	 * 1, and PAS_ASSEZ_LIGNE and PAS_ASSEZ_COL both 2, so callers cannot tell these cases apart.
	 */
	private static final int	ERREUR_PAS_TROUVE	= 5;

	private static final int	ERREUR_INCOHERENCE		= 5;
	private static final int	ERREUR_ARROND				= 3;

	private static final int	ERREUR_VIDE					= 1;
	private static final int	ERREUR_PAS_ASSEZ_LIGNE	= 2;
	private static final int	ERREUR_PAS_ASSEZ_COL		= 2;
	private static final int	ERREUR_VALEUR_NULL		= 4;

	private static final int	ERREUR_VIDE_count			= 1;
	private static final int	ERREUR_AUCUNE				= 0;

	/**
	 * With _bByRow true the loop walks row indices i at the fixed column given by the vector
	 * number, and with false it walks columns of that row; vector numbers are used as given, with
	 * no 1-based shift. The result is divided by n, not n-1: x={1,3} and y={2,6} give means 2 and
	 * 4, products 2+2=4, result 4/2=2.
	 */
	public static final double covariance( String _sNomMatrice, int _vNumVecteur1, int _vNumVecteur2, boolean _bByRow )
	{
		WDContexteMath contexteMaths = WDAppelContexte.getContexte( WDContexteMath.class );
		contexteMaths.resetErreur();

		Matrix2 matrice = contexteMaths.getMatrice( _sNomMatrice, false );
		if( matrice == null )
		{
			contexteMaths.setErreur( ERREUR_PAS_TROUVE );
			return 0;
		}

		final int nCount = _bByRow ? matrice.getRowCount() : matrice.getColumnCount();
		if( nCount == 0 )
		{
			contexteMaths.setErreur( ERREUR_VIDE );
			return 0;
		}

		double dSommeX = 0, dSommeY = 0;

		for( int i = 0; i < nCount; i++ )
		{
			dSommeX += matrice.get( _bByRow ? i : _vNumVecteur1, _bByRow ? _vNumVecteur1 : i );
			dSommeY += matrice.get( _bByRow ? i : _vNumVecteur2, _bByRow ? _vNumVecteur2 : i );
		}
		double dMoyenneX = dSommeX / nCount;
		double dMoyenneY = dSommeY / nCount;

		double dResultat = 0;
		for( int i = 0; i < nCount; i++ )
		{
			dResultat += ( matrice.get( _bByRow ? i : _vNumVecteur1, _bByRow ? _vNumVecteur1 : i ) - dMoyenneX )
						 * ( matrice.get( _bByRow ? i : _vNumVecteur2, _bByRow ? _vNumVecteur2 : i ) - dMoyenneY );
		}
		return dResultat / nCount;
	}

	/**
	 * Error checks follow each call because covariance and variance reset the code themselves, so
	 * only the latest failure would survive. Population standard deviations are used, matching
	 * covariance's division by n.
	 */
	public static final double correlation( String _sNomMatrice, int _vNumVecteur1, int _vNumVecteur2, boolean _bByRow )
	{
		WDContexteMath contexteMaths = WDAppelContexte.getContexte( WDContexteMath.class );

		final double dCovariance = covariance( _sNomMatrice, _vNumVecteur1, _vNumVecteur2, _bByRow );
		if( contexteMaths.getErreur() != ERREUR_AUCUNE )
			return 0;

		final double dEcartType1 = standardDeviation( _sNomMatrice, _vNumVecteur1, _bByRow, true );
		if( contexteMaths.getErreur() != ERREUR_AUCUNE )
			return 0;

		final double dEcartType2 = standardDeviation( _sNomMatrice, _vNumVecteur2, _bByRow, true );
		if( contexteMaths.getErreur() != ERREUR_AUCUNE )
			return 0;

		// A constant vector has a deviation of 0, which would make the division infinite or NaN,
		// so it reports code 4 instead.
		if( dEcartType1 == 0 || dEcartType2 == 0 )
		{
			contexteMaths.setErreur( ERREUR_VALEUR_NULL );
			return 0;
		}

		return dCovariance / ( dEcartType1 * dEcartType2 );
	}

	/**
	 * Power 1 gives the geometric mean, power 2 the harmonic mean, and any other value the
	 * arithmetic mean.
	 */
	public static final double generalizedMean( String _sNomMatrice, int _nPuissance, int _vNumVecteur, boolean _bByRow )
	{
		WDContexteMath contexteMaths = WDAppelContexte.getContexte( WDContexteMath.class );
		contexteMaths.resetErreur();

		Matrix2 matrice = contexteMaths.getMatrice( _sNomMatrice, false );
		if( matrice == null )
		{
			contexteMaths.setErreur( ERREUR_PAS_TROUVE );
			return 0;
		}

		final int nCount = _bByRow ? matrice.getRowCount() : matrice.getColumnCount();
		if( nCount == 0 )
		{
			contexteMaths.setErreur( ERREUR_VIDE );
			return 0;
		}

		double dValeur;
		switch( _nPuissance )
		{
			case 1:
			{
				dValeur = 0;
				for( int i = 0; i < nCount; i++ )
				{
					// Summing logs avoids overflowing a raw product; {2,8} gives ln16, halved to
					// ln4, exp gives 4. A zero or negative element makes the log sum non-finite,
					// which stops the loop with code 5.
					dValeur += Math.log( matrice.get( _bByRow ? i : _vNumVecteur, _bByRow ? _vNumVecteur : i ) );
					if( !NumberFormatter.isFinite( dValeur ) )
					{
						contexteMaths.setErreur( ERREUR_INCOHERENCE );
						return 0;
					}
				}
				return Math.exp( dValeur / nCount );
			}

			case 2:
			{
				dValeur = 0;
				for( int i = 0; i < nCount; i++ )
				{
					final double dElValeur = matrice.get( _bByRow ? i : _vNumVecteur, _bByRow ? _vNumVecteur : i );
					if( dElValeur == 0 )
					{
						contexteMaths.setErreur( ERREUR_VALEUR_NULL );
						return 0;
					}
					// Harmonic mean: {2,8} gives 1/2+1/8=0.625, then 2/0.625=3.2; a zero element
					// is rejected first to avoid dividing by zero.
					dValeur += ( 1 / dElValeur );
				}
				return nCount / dValeur;
			}

			default:
			{
				dValeur = 0;
				for( int i = 0; i < nCount; i++ )
				{
					dValeur += matrice.get( _bByRow ? i : _vNumVecteur, _bByRow ? _vNumVecteur : i );
				}
				return dValeur / nCount;
			}
		}
	}

	public static final double sum( String _sNomMatrice, int _vNumVecteur, boolean _bByRow )
	{
		WDContexteMath contexteMaths = WDAppelContexte.getContexte( WDContexteMath.class );
		contexteMaths.resetErreur();

		Matrix2 matrice = contexteMaths.getMatrice( _sNomMatrice, false );
		if( matrice == null )
		{
			contexteMaths.setErreur( ERREUR_PAS_TROUVE );
			return 0;
		}

		final int nCount = _bByRow ? matrice.getRowCount() : matrice.getColumnCount();
		if( nCount == 0 )
		{
			// An empty vector here reports code 1, the same value as ERREUR_VIDE.
			contexteMaths.setErreur( ERREUR_VIDE_count );
			return 0;
		}

		double dResultat = 0;
		for( int i = 0; i < nCount; i++ )
		{
			dResultat += matrice.get( _bByRow ? i : _vNumVecteur, _bByRow ? _vNumVecteur : i );
		}
		return dResultat;
	}

	public static final double extremum( String _sNomMatrice, int _vNumVecteur, boolean _bByRow, boolean _bCherchePlusPetit )
	{
		WDContexteMath contexteMaths = WDAppelContexte.getContexte( WDContexteMath.class );
		contexteMaths.resetErreur();

		Matrix2 matrice = contexteMaths.getMatrice( _sNomMatrice, false );
		if( matrice == null )
		{
			contexteMaths.setErreur( ERREUR_PAS_TROUVE );
			return 0;
		}

		final int nCount = _bByRow ? matrice.getRowCount() : matrice.getColumnCount();
		if( nCount == 0 )
		{
			contexteMaths.setErreur( ERREUR_VIDE_count );
			return 0;
		}

		double dResultat = 0;
		for( int i = 0; i < nCount; i++ )
		{
			final double dValeur = matrice.get( _bByRow ? i : _vNumVecteur, _bByRow ? _vNumVecteur : i );
			// The first element seeds the result through i==0, so all-negative or all-positive
			// vectors are handled; starting from 0 would wrongly return 0. Ties keep the earlier
			// value.
			if( i == 0 || ( _bCherchePlusPetit ? dValeur < dResultat : dValeur > dResultat ) )
			{
				dResultat = dValeur;
			}
		}
		return dResultat;
	}

	public static final double meanAbsoluteDeviation( String _sNomMatrice, int _vNumVecteur, boolean _bByRow )
	{
		WDContexteMath contexteMaths = WDAppelContexte.getContexte( WDContexteMath.class );
		contexteMaths.resetErreur();

		Matrix2 matrice = contexteMaths.getMatrice( _sNomMatrice, false );
		if( matrice == null )
		{
			contexteMaths.setErreur( ERREUR_PAS_TROUVE );
			return 0;
		}

		final int nCount = _bByRow ? matrice.getRowCount() : matrice.getColumnCount();
		if( nCount == 0 )
		{
			contexteMaths.setErreur( ERREUR_VIDE );
			return 0;
		}
		// At least two elements are required even though one would give a deviation of 0.
		if( nCount < 2 )
		{
			contexteMaths.setErreur( ERREUR_PAS_ASSEZ_LIGNE );
			return 0;
		}

		double dResultat = 0;
		for( int i = 0; i < nCount; i++ )
		{
			dResultat += matrice.get( _bByRow ? i : _vNumVecteur, _bByRow ? _vNumVecteur : i );
		}
		final double dMoyenneArithmetique = dResultat / nCount;

		dResultat = 0;
		for( int i = 0; i < nCount; i++ )
		{
			dResultat += Math.abs( matrice.get( _bByRow ? i : _vNumVecteur, _bByRow ? _vNumVecteur : i ) - dMoyenneArithmetique );
		}
		return dResultat / nCount;
	}

	public static double variance( String _sNomMatrice, int _vNumVecteur, boolean _bByRow, boolean _bEnPopulation )
	{
		WDContexteMath contexteMaths = WDAppelContexte.getContexte( WDContexteMath.class );
		contexteMaths.resetErreur();

		Matrix2 matrice = contexteMaths.getMatrice( _sNomMatrice, false );
		if( matrice == null )
		{
			contexteMaths.setErreur( ERREUR_PAS_TROUVE );
			return 0;
		}
		final int nCount = _bByRow ? matrice.getRowCount() : matrice.getColumnCount();
		if( nCount == 0 )
		{
			contexteMaths.setErreur( ERREUR_VIDE );
			return 0;
		}
		if( nCount < 2 )
		{
			contexteMaths.setErreur( ERREUR_PAS_ASSEZ_COL );
			return 0;
		}

		// Uses the one-pass formula (n·Σx² − (Σx)²) / (n·(n−d)), with d=0 for a population and 1
		// for a sample. For {1,3}: Σx²=10, Σx=4, n=2, so (20−16)/4=1 as a population or 4/2=2 as a
		// sample.
		double dSommeCarrees = 0;
		double dSomme = 0;
		for( int i = 0; i < nCount; i++ )
		{
			final double dValeur = matrice.get( _bByRow ? i : _vNumVecteur, _bByRow ? _vNumVecteur : i );
			dSommeCarrees += ( dValeur * dValeur );
			dSomme += dValeur;
		}

		final double dSommeAuCarre = ( dSomme * dSomme );

		// Only the squared sum is checked; an overflow there reports code 5 rather than returning
		// an infinite or NaN variance.
		if( !NumberFormatter.isFinite( dSommeAuCarre ) )
		{
			contexteMaths.setErreur( ERREUR_INCOHERENCE );
			return 0;
		}

		// The cast makes n·(n−d) a double product, so it cannot overflow int for large n.
		return ( nCount * dSommeCarrees - dSommeAuCarre ) / ( (double) nCount * ( nCount - ( _bEnPopulation ? 0 : 1 ) ) );
	}

	public static final double standardDeviation( String _sNomMatrice, int _vNumVecteur, boolean _bByRow, boolean _bEnPopulation )
	{
		final double dVariance = variance( _sNomMatrice, _vNumVecteur, _bByRow, _bEnPopulation );
		// Cancellation in the one-pass variance can yield a tiny negative value, which would make
		// sqrt return NaN, so it is reported as code 3. A variance that failed with an error
		// returns 0, giving a deviation of 0 while its error code stays set.
		if( dVariance < 0 )
		{
			WDAppelContexte.getContexte( WDContexteMath.class ).setErreur( ERREUR_ARROND );
			return 0;
		}
		return Math.sqrt( dVariance );
	}

	/**
	 * Returns the code left by the most recent statistic call on this context, 0 when it
	 * succeeded.
	 */
	public static final int getLastErrorCode()
	{
		return WDAppelContexte.getContexte( WDContexteMath.class ).getErreur();
	}

}
