package fr.pcsoft.wdjava.format;

import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexteMath;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.message.MessageException;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.utils.TextUtils2;

import java.security.InvalidParameterException;

/**
 * 
 * @description
 *
 *              Fonctions de manipulations des matrices.
 * 
 */
public class MatrixFunctions
{
	private static final String []	messages	= { "ERR_MATRICE_RESULTAT_SOURCE", "ERR_MATRICE_INDICE", "Duplication de la matrice impossible" };

	/**
	 * @description
	 *              Retourne le nombre d'éléments
	 * @param _sNomMatrice
	 *            Le nom de la matrice
	 * @return
	 *         Le nombre d'éléments de la matrice
	 */
	public static final int getElementCount( String _sNomMatrice )
	{
		return WDAppelContexte.getContexte( WDContexteMath.class ).getMatrice( _sNomMatrice, true ).getElementCount();
	}

	/**
	 * @description
	 *              Retourne le nombre de colonne
	 * @param _sNomMatrice
	 *            Le nom de la matrice
	 * @return
	 *         Le nombre de colonne de la matrice
	 */
	public static final int getColumnCount( String _sNomMatrice )
	{
		return WDAppelContexte.getContexte( WDContexteMath.class ).getMatrice( _sNomMatrice, true ).getColumnCount();
	}

	/**
	 * @description
	 *              Vérifie que l'élément donné correspond à la valeur de la matrice
	 *              donnée en paramètre et émet un message d'erreur dans le cas
	 *              contraire
	 * @param _sNomMatrice
	 *            Le nom de la matrice
	 * @param _dValeur
	 *            La valeur à vérifier
	 * @param _nNumLigne
	 *            Le numéro de la ligne (1 base)
	 * @param _nNumColonne
	 *            Le numéro de la colonne (1 base)
	 * @return true si cet élément correspond à la valeur donnée
	 *         false sinon
	 * @throws MessageException
	 */
	public static final boolean setElement( String _sNomMatrice, double _dValeur, int _nNumLigne, int _nNumColonne ) throws MessageException
	{
		boolean bRes = false;
		Matrix2 matrice = WDAppelContexte.getContexte( WDContexteMath.class ).getMatrice( _sNomMatrice, true );

		_nNumLigne--;
		_nNumColonne--;
		try
		{
			if( matrice.set( _dValeur, _nNumLigne, _nNumColonne ) )
			{
				bRes = true;
			}
			else
			{
				throw new MessageException( matrice.getErrorMessage() );
			}
		}
		catch( InvalidParameterException e )
		{
			WDErreurManager.reportError( e.getMessage() );
		}
		return bRes;
	}

	/**
	 * @description
	 *              Inverse la matrice donnée
	 * @param _sNomMatrice
	 *            Le nom de la matrice à inverser
	 * @param _sNomMatriceRes
	 *            Le nom de la matrice résultat
	 * @return true si l'invertion c'est bien passé
	 *         false sinon
	 * @throws MessageException
	 */
	public static final boolean invertMatrix( String _sNomMatrice, String _sNomMatriceRes ) throws MessageException
	{
		boolean bRes = false;
		WDContexteMath contexteMaths = WDAppelContexte.getContexte( WDContexteMath.class );
		Matrix2 matriceOrg = contexteMaths.getMatrice( _sNomMatrice, true );
		try
		{
			if( _sNomMatrice.equalsIgnoreCase( _sNomMatriceRes ) )
			{
				WDErreurManager.reportError( Messages.getBundleText( messages[ 0 ] ) );
			}
			else
			{
				double tabNombres[][] = matriceOrg.inverse();
				if( tabNombres == null )
				{
					// Opération impossible : on remonte le message d'erreur de la matrice
					throw new MessageException( matriceOrg.getErrorMessage() );
				}
				else
				{
					// On crée la matrice en sortie
					Matrix2 matriceRes = new Matrix2( _sNomMatriceRes, matriceOrg.getRowCount(), matriceOrg.getColumnCount(), tabNombres );

					// On la stocke dans le contexte
					contexteMaths.ajouterMatrice( matriceRes );

					// C'est bien passé ...
					bRes = true;
				}
			}
		}
		catch( InvalidParameterException e )
		{
			WDErreurManager.reportError( e.getMessage() );
		}
		return bRes;
	}

	/**
	 * @description
	 *              Définit le premier scalaire de la matrice donnée
	 * @param _sNomMatrice
	 *            Le nom de la matrice
	 * @param _dValeur
	 *            La valeur du scalaire 1
	 */
	public static final void addScalar( String _sNomMatrice, double _dValeur )
	{
		WDAppelContexte.getContexte( WDContexteMath.class ).getMatrice( _sNomMatrice, true ).applyOperation( Matrix2.OP_ADD, _dValeur );
	}

	/**
	 * @description
	 *              Multiplie les matrices en paramètre
	 * @param _sNomMatrice1
	 *            Le nom de la matrice 1
	 * @param _sNomMatrice2
	 *            Le nom de la matrice 2
	 * @param _sNomMatriceRes
	 *            Le nom de la matrice résultat
	 * @return true si la multiplication c'est bien passée false sinon
	 * @throws MessageException
	 */
	public static final boolean multiplyMatrices( String _sNomMatrice1, String _sNomMatrice2, String _sNomMatriceRes ) throws MessageException
	{
		boolean bRes = false;
		WDContexteMath contexteMaths = WDAppelContexte.getContexte( WDContexteMath.class );

		Matrix2 matriceOrg1 = contexteMaths.getMatrice( _sNomMatrice1, true );
		Matrix2 matriceOrg2 = contexteMaths.getMatrice( _sNomMatrice2, true );
		try
		{
			double tabNombres[][] = matriceOrg1.multiply( matriceOrg2 );
			if( tabNombres == null )
			{
				// Opération impossible : on remonte le message d'erreur de la matrice
				throw new MessageException( matriceOrg1.getErrorMessage() );
			}
			else
			{
				// On crée la matrice en sortie
				Matrix2 matriceRes = new Matrix2( _sNomMatriceRes, matriceOrg1.getRowCount(), matriceOrg2.getColumnCount(), tabNombres );

				// On la stocke dans le contexte
				contexteMaths.ajouterMatrice( matriceRes );

				// C'est bien passé ...
				bRes = true;
			}
		}
		catch( InvalidParameterException e )
		{
			WDErreurManager.reportError( e.getMessage() );
		}
		return bRes;
	}

	/**
	 * @description
	 *              Duplique la matrice donnée en paramètres
	 * @param _sNomMatrice
	 *            Le nom de la matrice
	 * @param _sNomMatriceNew
	 *            Le nom de la duplication
	 * @return true si la duplication c'est bien passée false sinon
	 */
	public static final boolean duplicateMatrix( String _sNomMatrice, String _sNomMatriceNew )
	{
		boolean bRes = false;
		WDContexteMath contexteMaths = WDAppelContexte.getContexte( WDContexteMath.class );

		Matrix2 matriceOrg = contexteMaths.getMatrice( _sNomMatrice, true );
		try
		{
			Matrix2 matrice = matriceOrg.withLabel( _sNomMatriceNew );
			if( matrice != null )
			{
				// On stock la copie dans le contexte
				contexteMaths.ajouterMatrice( matrice );

				// C'est bien passé ...
				bRes = true;
			}
		}
		catch( CloneNotSupportedException e )
		{
			DebugLog.logException( messages[ 2 ], e );
		}

		return bRes;
	}

	/**
	 * @description
	 *              Retourne le déterminant de la matrice donnée en paramètre
	 * @param _sNomMatrice
	 *            Le nom de la matrice
	 * @return Le déterminant de la matrice
	 */
	public static final double getDeterminant( String _sNomMatrice )
	{
		double dDeterminant = 0;
		WDContexteMath contexteMaths = WDAppelContexte.getContexte( WDContexteMath.class );
		Matrix2 matriceOrg = contexteMaths.getMatrice( _sNomMatrice, true );
		try
		{
			dDeterminant = matriceOrg.determinant();
		}
		catch( InvalidParameterException e )
		{
			WDErreurManager.reportError( e.getMessage() );
		}
		return dDeterminant;
	}

	/**
	 * @description
	 *              Retourne une expression avec toutes les valeurs de la ligne de
	 *              la matrice donnée
	 * @param _sNomMatrice
	 *            Le nom de la matrice
	 * @param _nNumLigne
	 *            Le numéro de la ligne (1 base)
	 * @param _sSeparation
	 *            Le separateur qui va permettre de séparer les valeurs
	 * @return L'expression avec toutes les valeurs de la ligne de la matrice donnée
	 */
	public static final String getRowValues( String _sNomMatrice, int _nNumLigne, String _sSeparation )
	{
		String sRes = "";
		WDContexteMath contexteMaths = WDAppelContexte.getContexte( WDContexteMath.class );
		Matrix2 matriceOrg = contexteMaths.getMatrice( _sNomMatrice, true );

		_nNumLigne--;
		try
		{
			sRes = TextUtils2.join( matriceOrg.formatRow( _nNumLigne, "" ).split( "\t" ), _sSeparation );
		}
		catch( InvalidParameterException e )
		{
			WDErreurManager.reportError( e.getMessage() );
		}
		return sRes;
	}

	/**
	 * @description
	 *              Additionne les matrice en paramètre
	 * @param _sNomMatrice1
	 *            Le nom de la matrice 1
	 * @param _sNomMatrice2
	 *            Le nom de la matrice 2
	 * @param _sNomMatriceRes
	 *            Le nom de la matrice résultat
	 * @return true si l'addition c'est bien passée false sinon
	 * @throws MessageException
	 */
	public static final boolean addMatrices( String _sNomMatrice1, String _sNomMatrice2, String _sNomMatriceRes ) throws MessageException
	{
		boolean bRes = false;

		WDContexteMath contexteMaths = WDAppelContexte.getContexte( WDContexteMath.class );

		Matrix2 matriceOrg1 = contexteMaths.getMatrice( _sNomMatrice1, true );
		Matrix2 matriceOrg2 = contexteMaths.getMatrice( _sNomMatrice2, true );
		try
		{
			double tabNombres[][] = matriceOrg1.add( matriceOrg2 );
			if( tabNombres == null )
			{
				// Opération impossible : on remonte le message d'erreur de la matrice
				throw new MessageException( matriceOrg1.getErrorMessage() );
			}
			else
			{
				// On crée la matrice en sortie
				Matrix2 matriceRes = new Matrix2( _sNomMatriceRes, matriceOrg1.getRowCount(), matriceOrg1.getColumnCount(), tabNombres );
				// On la stocke dans le contexte
				contexteMaths.ajouterMatrice( matriceRes );

				// C'est bien passé ...
				bRes = true;
			}
		}
		catch( InvalidParameterException e )
		{
			WDErreurManager.reportError( e.getMessage() );
		}

		return bRes;
	}

	/**
	 * @description
	 *              Transpose la matrice donnée en paramètre
	 * @param _sNomMatrice
	 *            Le nom de la matrice originale
	 * @param _sNomMatriceRes
	 *            Le nom de la matrice transposée
	 * @return true si la transposition c'es bien déroulée
	 * @throws MessageException
	 */
	public static boolean transposeMatrix( String _sNomMatrice, String _sNomMatriceRes ) throws MessageException
	{
		boolean bRes = false;
		WDContexteMath contexteMaths = WDAppelContexte.getContexte( WDContexteMath.class );
		Matrix2 matriceOrg = contexteMaths.getMatrice( _sNomMatrice, true );
		try
		{
			if( _sNomMatrice.equalsIgnoreCase( _sNomMatriceRes ) )
			{
				WDErreurManager.reportError( Messages.getBundleText( messages[ 0 ] ) );
			}
			else
			{
				double tabNombres[][] = matriceOrg.toTransposedArray();
				if( tabNombres == null )
				{
					// Opération impossible : on remonte le message d'erreur de la matrice
					throw new MessageException( matriceOrg.getErrorMessage() );
				}
				else
				{
					// On crée la matrice en sortie
					Matrix2 matriceRes = new Matrix2( _sNomMatriceRes, matriceOrg.getColumnCount(), matriceOrg.getRowCount(), tabNombres );
					// On la stocke dans le contexte
					contexteMaths.ajouterMatrice( matriceRes );

					// C'est bien passé ...
					bRes = true;
				}
			}
		}
		catch( InvalidParameterException e )
		{
			WDErreurManager.reportError( e.getMessage() );
		}
		return bRes;
	}

	/**
	 * @description
	 *              Retourne une expression avec toutes les valeurs de la colonne de
	 *              la matrice donnée
	 * @param _sNomMatrice
	 *            Le nom de la matrice
	 * @param _nNumColonne
	 *            Le numéro de la colonne (1 base)
	 * @param _sSeparation
	 *            Le separateur qui va permettre de séparer les valeurs
	 * @return L'expression avec toutes les valeurs de la colonne de la matrice donnée
	 */
	public static final String getColumnValues( String _sNomMatrice, int _nNumColonne, String _sSeparation )
	{
		String sRes = "";
		WDContexteMath contexteMaths = WDAppelContexte.getContexte( WDContexteMath.class );
		Matrix2 matrice = contexteMaths.getMatrice( _sNomMatrice, true );

		_nNumColonne--;
		try
		{
			sRes = TextUtils2.join( matrice.formatColumn( _nNumColonne, "" ).split( "\t" ), _sSeparation );
		}
		catch( InvalidParameterException e )
		{
			WDErreurManager.reportError( e.getMessage() );
		}
		return sRes;
	}

	/**
	 * @description
	 *              Récupère la matrice donnée dans le contexte
	 * @param _sNomMatrice
	 *            le nom de la matrice
	 */
	public static final void requireMatrix( String _sNomMatrice )
	{
		WDAppelContexte.getContexte( WDContexteMath.class ).getMatrice( _sNomMatrice, true );
	}

	/**
	 * @description
	 *              Vérifie que l'élément donné correspond à la valeur de la matrice
	 *              donnée en paramètre et émet un message d'erreur dans le cas
	 *              contraire
	 * @param _sNomMatrice
	 *            Le nom de la matrice
	 * @param _dValeur
	 *            La valeur à vérifier
	 * @param _nNumLigne
	 *            Le numéro de la ligne
	 * @param _nNumColonne
	 *            Le numéro de la colonne
	 * @return true si cet élément correspond à la valeur donnée false sinon
	 * @throws MessageException
	 */
	public static final boolean fillMatrix( String _sNomMatrice, double _dValeur, int _nNumLigne, int _nNumColonne ) throws MessageException
	{
		boolean bRes = false;
		WDContexteMath contexteMaths = WDAppelContexte.getContexte( WDContexteMath.class );

		Matrix2 matrice = contexteMaths.getMatrice( _sNomMatrice, true );

		if( matrice.resizeAndFill( _dValeur, _nNumLigne, _nNumColonne ) )
		{
			bRes = true;
		}
		else
		{
			throw new MessageException( matrice.getErrorMessage() );
		}
		return bRes;
	}

	/**
	 * @description
	 *              Retourne la valeur contenue à la position par le numéro de
	 *              ligne/colonne donnée
	 * @param _sNomMatrice
	 *            Le nom de la matrice
	 * @param _nNumLigne
	 *            Le numéro de la ligne (1 base)
	 * @param _nNumColonne
	 *            Le numéro de la colonne (1 base)
	 * @return la valeur attendue
	 */
	public static final double getElement( String _sNomMatrice, int _nNumLigne, int _nNumColonne )
	{
		double dRes = 0;

		WDContexteMath contexteMaths = WDAppelContexte.getContexte( WDContexteMath.class );

		Matrix2 matrice = contexteMaths.getMatrice( _sNomMatrice, true );
		_nNumLigne--;
		_nNumColonne--;
		try
		{
			dRes = matrice.get( _nNumLigne, _nNumColonne );
		}
		catch( ArrayIndexOutOfBoundsException e )
		{
			WDErreurManager.reportError( Messages.getBundleText( messages[ 1 ] ) );
		}
		return dRes;
	}

	/**
	 * 
	 * @description
	 *              Vérifie si une matrice existe
	 * 
	 * @param _sNomMatrice
	 *            nom de la matrice
	 * @return true si elle existe, false sinon
	 */
	public static final boolean matrixExists( String _sNomMatrice )
	{
		try
		{
			return WDAppelContexte.getContexte( WDContexteMath.class ).getMatrice( _sNomMatrice, false ) != null ? true : false;
		}
		catch( InvalidParameterException e )
		{
			throw e;
		}
	}

	/**
	 * @description
	 *              Crée une matrice et renvoie toujours <i>true</i>
	 * @param _sNomMatrice Le nom de la matrice
	 * @return true
	 */
	public static final boolean createMatrix( String _sNomMatrice )
	{
		// On crée la matrice en sortie
		Matrix2 matriceRes = new Matrix2( _sNomMatrice );
		WDAppelContexte.getContexte( WDContexteMath.class ).ajouterMatrice( matriceRes );
		return true;
	}

	/**
	 * @description
	 *              Retourne le nombre de ligne
	 * @param _sNomMatrice Le nom de la matrice
	 * @return Le nombre de ligne de la matrice
	 */
	public static final int getRowCount( String _sNomMatrice )
	{
		return WDAppelContexte.getContexte( WDContexteMath.class ).getMatrice( _sNomMatrice, true ).getRowCount();
	}

	/**
	 * @description
	 *              Définit le second scalaire de la matrice donnée
	 * @param _sNomMatrice Le nom de la matrice
	 * @param _dValeur La valeur du scalaire 2
	 */
	public static final void multiplyByScalar( String _sNomMatrice, double _dValeur )
	{
		WDAppelContexte.getContexte( WDContexteMath.class ).getMatrice( _sNomMatrice, true ).applyOperation( Matrix2.OP_SCALE, _dValeur );
	}

	/**
	 * @description
	 *              Supprime une matrice
	 * 
	 * @param _sNomMatrice Le nom de la matrice
	 */
	public static final void removeMatrix( String _sNomMatrice )
	{
		WDAppelContexte.getContexte( WDContexteMath.class ).supprimerMatrice( _sNomMatrice );
	}

	private static char[] toXorChars( String _sValue )
	{
		final char tabChar[] = _sValue.toCharArray();

		if( tabChar.length == 1 )
		{
			tabChar[ 0 ] ^= 0x64;
		}
		return tabChar;
	}

	private static String decodeChars( char tabChar[] )
	{
		int ii;

		for( int i = 0, nLength = tabChar.length; nLength > i; i++ )
		{
			char x;

			switch( i % 5 )
			{
				case 0:
					x = 'E';
					break;
				case 1:
					x = '$';
					break;
				case 2:
					x = 'R';
					break;
				case 3:
					x = 'p';
					break;
				default:
					x = 'd';
			}

			ii = i;
			tabChar[ ii ] = (char)((int)tabChar[ ii ] ^ (int)x);
		}
		final String sRes = new String( tabChar );
		return sRes.intern();
	}
}
