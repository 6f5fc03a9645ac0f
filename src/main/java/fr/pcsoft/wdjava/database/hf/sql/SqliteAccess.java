/*
 * Implements a database driver over Android's SQLite API, turning the generic driver calls into
 * SQLite operations. connect opens one database, either at a resolved file path or by name in the
 * application's private storage, and every other method works on that single handle. A query run
 * through executeStatement with a result leaves an open cursor in a shared field. fetchRows,
 * fetchRow or getIntColumn then read that cursor and close it. Failures are recorded as a last
 * error code and message, which successful calls reset, and transactions wrap SQLite's
 * begin/commit/end calls.
 */
package fr.pcsoft.wdjava.database.hf.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import fr.pcsoft.wdjava.core.FileNameUtils;
import fr.pcsoft.wdjava.core.ReadContext;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.utils.TextUtils2;
import fr.pcsoft.wdjava.database.hf.DbColumn;
import fr.pcsoft.wdjava.database.hf.DbDriverBase;
import fr.pcsoft.wdjava.database.hf.DbRecordDef;
import fr.pcsoft.wdjava.database.hf.FetchBuffer;
import fr.pcsoft.wdjava.database.hf.WDHF_Contexte;
import fr.pcsoft.wdjava.file.FileException;
import fr.pcsoft.wdjava.file.FileUtils;

import java.io.File;
import java.util.Collection;

/**
 * Module d'accès aux bases de données SQLite
 */
public class SqliteAccess extends DbDriverBase {
	/**
	 * Open database handle, null whenever no connection is open; isConnected requires it to be
	 * non-null and open.
	 */
	private SQLiteDatabase			database		= null;
	/**
	 * Pending result set left by executeStatement(query, true) and consumed by the fetch methods,
	 * which close it and set it back to null.
	 */
	private Cursor					cursor			= null;
	/**
	 * Row id returned by the last executeInsert in executeStatement; getGeneratedKey reports it.
	 */
	private long					insertId		= 0;

	/*--------------------------------------------------------------------------------*/
	/**
	 * Avec SQLite, obligatoirement, les valeurs d'une requête préparée sont des WDObjet.
	 */
	private void bindArguments(SQLiteStatement pStatement, Object[] pValeurs) throws SQLiteException {
		// SQLite binding positions are 1-based, so i runs from 1 and the array is read at i - 1.
		for (int i = 1, c = pValeurs.length; i <= c; i++) {
			if (pValeurs[i - 1] instanceof WDObjet) {
				byte[] donnees;
				boolean estDonnee = false;
				// A binary memo binds its bytes directly. Any other value is read as a file path,
				// and that file's content becomes the blob.
				if( ((WDObjet)pValeurs[i - 1]).isMemoBinaire() ) {
					donnees = ((WDObjet) pValeurs[i - 1]).getDonneeBinaire();
					estDonnee = true;
				} else {
					String chemin = ((WDObjet)pValeurs[i - 1]).getString();
					try {
						donnees = FileUtils.readBytes(chemin,(ReadContext) null);
						estDonnee = true;
					} catch( FileException e ) {
						// An unreadable file is logged, not thrown, and the parameter ends up
						// bound as SQL NULL.
						DebugLog.logException(strings[13],e);
						donnees = null;
					}
				}
				if( !estDonnee ) {
					pStatement.bindBlob(i,((WDObjet) pValeurs[i - 1]).getDonneeBinaire());
				} else {
					// Null or zero-length content binds NULL rather than an empty blob.
					if (donnees != null && donnees.length>0) {
						pStatement.bindBlob(i, donnees);
					} else {
						pStatement.bindNull(i);
					}
				}
			}
		}
	}
	/*--------------------------------------------------------------------------------*/

	@Override
	public boolean beginTransaction() {
		try {
			// Throws IllegalStateException on the handle's state, which is logged and reported as
			// false.
			database.beginTransaction();
			return true;
		} catch( IllegalStateException e ) {
			DebugLog.logException(strings[15],e);
		}
		return false;
	}

	@Override
	public String buildIndexSql(String pTable, String pColonnes,String pOperateur, String pValeur, long pDebut, long pNombre, String pCleRecherche, boolean pRechercheGauche) {
		return SqlBuilder.buildRangeClause(pTable, pColonnes,pOperateur, pValeur, pDebut, pNombre, pCleRecherche, pRechercheGauche);
	}

	/*--------------------------------------------------------------------------------*/
	@Override
	public boolean disconnect() {
		// The pending cursor is closed first so no result set outlives the database handle.
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		boolean connecte = isConnected();
		DebugLog.assertTrue(connecte, strings[14]);
		if (connecte) {
			database.close();
		}
		// Reports true only when a handle existed and is now closed, so calling this with no
		// database returns false.
		if (database != null && !database.isOpen()) {
			database = null;
			return true;
		}

		return false;
	}

	@Override
	public boolean executeUpdate(String pStatement, int pCommandType) {
		return executeStatement(pStatement,null, pCommandType, true);
	}

	@Override
	public boolean executePreparedUpdate(String pStatement, int pCommandType, Object[] pArgs) {
		return executeStatement(pStatement,pArgs, pCommandType, true);
	}

	@Override
	public boolean executeParameterized(String pStatement, Object[] pArg) {
		return executeStatement(pStatement,pArg, 0, false);
	}

	/*
	 * Compile et exécute la requête avec ses arguments ; sinon exécution simple, on la traite comme une insertion.
	 */
	public boolean executeStatement(String pStatement, Object[] pArgs, int pCommandType, boolean pSimpleExecute) {
		// Compiles the statement, binds arguments if there are any, then runs it. The statement is
		// always closed in finally, even after an SQLite error.
		SQLiteStatement stmt = null;
		boolean connecte = isConnected();
		DebugLog.assertTrue(connecte, strings[11]);
		if (!connecte) {
			return false;
		}
		try {
			stmt = database.compileStatement(pStatement);
			if (pArgs != null && pArgs.length > 0) {
				bindArguments(stmt, pArgs);
			}

			// With pSimpleExecute false, executeInsert is used so the new row id is kept for
			// getGeneratedKey; executeParameterized takes this path.
			if( pSimpleExecute ) {
				stmt.execute();
			} else {
				insertId = stmt.executeInsert();
			}
		} catch (SQLiteException ex) {
			// On failure the error code and message are stored, and the caller only sees false.
			lastErrorCode = mapErrorCode(ex);
			lastErrorMessage = ex.getLocalizedMessage();
			return false;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}

		resetLastError();
		return true;
	}
	/*--------------------------------------------------------------------------------*/
	@Override
	public int fetchRows(DbRecordDef pRecordset, FetchBuffer pBuffer) {
		boolean connecte = isConnected();
		DebugLog.assertTrue(connecte, strings[23]);
		if (!connecte) {
			return 0;
		}
		// Requires a cursor left open by executeStatement(query, true); without one it returns 0
		// rows.
		boolean sansCurseur = cursor == null || cursor.isClosed();
		DebugLog.assertFalse(sansCurseur, strings[24]);
		if (sansCurseur) {
			return 0;
		}
		int rowcount = 0;
		try {
			int averageRowSize = 0;
			// Reads every remaining cursor row into the buffer, estimating each row's memory size
			// in count as it goes.
			while (cursor.moveToNext()) {
				Object[] row = new Object[pRecordset.getColumns().size()];
				Collection<DbColumn> colonnes = pRecordset.getColumns().values();
				int count = 0;
				int nbColonneSautees = 0;
				for (DbColumn col : colonnes) {
					// Virtual columns have no column in the result set, so each one skipped shifts
					// later cursor indices down. For example, a column with index 3 after one
					// virtual column reads cursor column 2 but is still stored in row[3].
					if( col.isVirtual() ) {
						nbColonneSautees ++;
						continue;
					}

					int index = col.getIndex();
					index -= nbColonneSautees;
					switch (col.getType()) {
						case 3:
						case 4:
						case 9:
						case 36:
						case 37:
							row[col.getIndex()] = cursor.getShort(index);
							// Numeric values are counted as a fixed 16 bytes in the size estimate.
							count += 16;
							break;

						case 5:
						case 26:
						case 38:
							row[col.getIndex()] = cursor.getInt(index);
							count += 16;
							break;

						case 24:
						case 25:
						case 27:
							row[col.getIndex()] = cursor.getLong(index);
							count += 16;
							break;

						case 6:
							row[col.getIndex()] = cursor.getFloat(index);
							count += 16;
							break;

						case 7:
						case 41:
						case 100:
							row[col.getIndex()] = cursor.getDouble(index);
							count += 16;
							break;

						case 28:
						case 30: {
							// Types 28 and 30 are read as blobs and wrapped in a WDChaine, and
							// their real memory size is counted.
							WDChaine chaine = new WDChaine(cursor.getBlob(index));
							row[col.getIndex()] = chaine;
							count += chaine.getMemorySize();
							break;
						}

						case 99:
							break;

						default: {
							String str = cursor.getString(index);
							row[col.getIndex()] = str;
							count += StringUtils.getMemorySize(str);
							break;
						}
					}
					// A SQL NULL replaces whatever the type-specific read produced with null and
					// sets the running size estimate back to 0.
					if (cursor.isNull(index)) {
						count = 0;
						row[col.getIndex()] = null;
					}
				}

				averageRowSize += count;
				pBuffer.setRow(row, rowcount);
				rowcount++;
			}
			// The average row size uses integer division. With a buffer of 1 MB and an average row
			// of 2048 bytes, 1048576 / 2048 = 512, which is capped to 500. An average that rounds
			// down to 0 gives an infinite quotient and also yields 500.
			if (averageRowSize != 0 && rowcount != 0) {
				// Nombre de lignes à lire d'après la taille du buffer et la taille moyenne
				// d'une ligne, borné entre 10 et 500
				pBuffer.setFetchSize(
							(int) Math.min(
									500.0F,
									Math.max(
											10.0F,
											FetchBuffer.bufferSizeMb * 1024.0F * 1024.0F
													/ (averageRowSize / rowcount))));
			}
			return rowcount;
		} catch (IllegalStateException e) {
			// A cursor state error is reported to the user, and the rows already read are still
			// returned.
			WDErreurManager.reportError(Messages.getBundleText(strings[22],pRecordset.getName()));
			return rowcount;
		} catch( SQLiteException e ) {
			lastErrorCode = mapErrorCode(e);
			lastErrorMessage = e.getLocalizedMessage();
		} finally {
			// The cursor is closed in every case, so one call consumes the whole result set.
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		// Reached only after an SQLiteException; -1 tells the caller the read failed, which is
		// different from 0 rows.
		return -1;
	}
	/*--------------------------------------------------------------------------------*/

	@Override
	public String buildColumnDefinition (DbRecordDef pRecordset, DbColumn pColonne) {
		return SqlBuilder.describeColumn(pRecordset,pColonne);
	}

	@Override
	public String getConnectionType () {
		return strings[12];
	}

	@Override
	public Object[] fetchRow (Object[] pColonnes,int pColonnesCount, int pPosition) {
		boolean connecte = isConnected();
		DebugLog.assertTrue(connecte, strings[17]);
		if (!connecte) {
			return null;
		}

		boolean sansCurseur = cursor == null || cursor.isClosed();
		DebugLog.assertFalse(sansCurseur, strings[16]);
		if (sansCurseur) {
			return null;
		}
		Object[] row = null;
		try {
			// On demande une certaine ligne de la requete n°Position
			// Pour chaque ligne , on va chercher chaque colonne, pour faire
			// un table d'enregistrement
			int posEffective = 0;
			boolean res = true;
			// Moves forward pPosition times from the cursor's current position, so position 1
			// reads the first row of a fresh cursor. If the cursor runs out first, row stays null.
			while (res && posEffective < pPosition) {
				res = cursor.moveToNext();
				posEffective++;
			}
			if (res && posEffective >= pPosition) {
				row = new Object[pColonnesCount];
				int nbColonneSautees = 0;
				for (int i = 0; i < pColonnes.length; i++) {
					DbColumn col=(DbColumn)pColonnes[i];
					if( col.isVirtual() ) {
						nbColonneSautees++;
						continue;
					}
					int index = col.getIndex();
					index -= nbColonneSautees;
					// Same virtual-column shift as in fetchRows: read at the shifted cursor index,
					// store at the column's own index.
					row[col.getIndex()] =  getColumnValue(index,col.getType());
				}
			}
		} catch( SQLiteException ex ) {
			lastErrorCode = mapErrorCode(ex);
			lastErrorMessage = ex.getLocalizedMessage();
			return null;
		} finally {
			// On détruit le cursor et sa requete associée dans les deux cas
			if( cursor != null ) {
				cursor.close();
				cursor = null;
			}
		}
		resetLastError();
		return row;
	}

	/**
	 * Converts one cursor cell to a Java value by column type, and returns null for SQL NULL.
	 * Unlike fetchRows, type 100 yields null here along with 99.
	 */
	private final Object getColumnValue(int pIndex, int pType) {
		if (cursor.isNull(pIndex)) {
			return null;
		}
		switch (pType) {
			case 3:
			case 4:
			case 9:
			case 36:
			case 37:
				return cursor.getShort(pIndex);

			case 5:
			case 26:
			case 38:
				return cursor.getInt(pIndex);

			case 6:
				return cursor.getFloat(pIndex);

			case 7:
			case 41:
				return cursor.getDouble(pIndex);

			case 24:
			case 25:
			case 27:
				return cursor.getLong(pIndex);

			case 28:
			case 30:
				return new WDChaine(cursor.getBlob(pIndex));

			case 99:
			case 100:
				return null;

			default:
				return cursor.getString(pIndex);
		}
	}

	@Override
	public Integer getIntColumn(int pColumn,boolean pStopFetching) {
		// Callers number columns from 1, while Cursor numbers them from 0.
		pColumn--;
		boolean connecte = isConnected();
		DebugLog.assertTrue(connecte, strings[17]);
		if (!connecte) {
			// With no connection or no cursor this returns 0. With no further row, or on an SQLite
			// error, it returns null.
			return 0;
		}

		boolean sansCurseur = cursor == null || cursor.isClosed();
		DebugLog.assertFalse(sansCurseur, strings[16]);
		if (sansCurseur) {
			return 0;
		}
		try {
			if( cursor.moveToNext() )
				return new Integer( cursor.getInt(pColumn) );

		} catch( SQLiteException ex ) {
			lastErrorCode = mapErrorCode(ex);
			lastErrorMessage = ex.getLocalizedMessage();
		} finally {
			// Unless pStopFetching is set the cursor stays open, so repeated calls walk through
			// successive rows.
			if( pStopFetching && cursor!=null ) {
				// On détruit le cursor et sa requete associée dans les deux cas
				cursor.close();
				cursor = null;
			}
		}
		return null;
	}

	@Override
	public String getDriverName() {
		return strings[20];
	}

	@Override
	public int getErrorCode() {
		return lastErrorCode;
	}

	private final int mapErrorCode(SQLiteException e) {
		// A message beginning with "unique constraint failed" maps to the duplicate-key code
		// 70018, and every other SQLite error maps to 99.
		if( e.getMessage().toLowerCase().startsWith(strings[21]) ) {
			return 70018;
		}
		return 99;
	}

	@Override
	public long queryLongValue (DbRecordDef pRecordset,DbColumn pClePrimaire) {
		boolean connecte = isConnected();
		DebugLog.assertTrue(connecte, strings[11]);
		if (!connecte) {
			return -1;
		}

		SQLiteStatement stmt = null;
		long valeur = -1;
		try {
			// Builds "SELECT MAX(key) FROM table" with names quoted for this driver. The result
			// plus one is the next key, and -1 means not connected or failure.
			StringBuffer str = new StringBuffer();
			str.append(strings[19]);
			str.append(pClePrimaire.getSqlName(true, this));
			str.append(strings[18]);
			str.append(pRecordset.getSqlName(true, this));
			stmt = database.compileStatement(str.toString());
			valeur = stmt.simpleQueryForLong() + 1;
		} catch( SQLiteException ex ) {
			lastErrorCode = mapErrorCode(ex);
			lastErrorMessage = ex.getLocalizedMessage();
		} finally {
			if( stmt != null ) {
				stmt.close();
			}
		}
		return valeur;
	}
	/*--------------------------------------------------------------------------------*/
	@Override
	public boolean connect(String pDatabaseFile,String pLogin,String pPassword,String pDatabaseName,String pOptions) {
		SQLiteException e = null;
		try {
			// Any handle still open is closed first. If closing throws, opening is skipped and the
			// error is reported below.
			DebugLog.assertNull(database, strings[2]);
			if (database != null) {
				database.close();
			}
		} catch (SQLiteException e1) {
			e = e1;
		}
		if (e == null) {
			try {
				// With no name given, the file name form of the APK name plus ".db" is used.
				if (pDatabaseName.equals("")) {
					// Nom de base de données par défaut, dérivé du nom de l'APK
					pDatabaseName = FileNameUtils.toFileName(WDApplication.getInstance().getProject().getNomAPK(), null) + strings[3];
				}
				// Un chemin de fichier distinct du nom de la base de données est fourni
				if (!( pDatabaseName.equalsIgnoreCase(pDatabaseFile))
						&& !(pDatabaseFile.equals(""))) {
					// -- On ajoute le chemin local au nom du fichier de base de données
					String chemin = TextUtils2.replaceToken(pDatabaseFile, strings[7], FileUtils.normalizePath(WDHF_Contexte.getInstance().getCurrentDirectory()));

					// On regarde si le fichier pointé existe en utilisant sa référence absolue
					// si elle existe, sinon on teste l'existence du chemin relatif
					File file = FileUtils.getFile(chemin);
					// A path that does not exist and is not absolute is resolved against the
					// application's data directory.
					if (!file.exists()
							&& chemin.length() > 0
							&& chemin.charAt(0) != File.separatorChar) {
						file = new File(FileUtils.withTrailingSeparator(WDApplication.getInstance().getDataDir()
								.getPath())
								+ chemin);
					}

					// A missing file is created together with its parent directories. A failure is
					// only reported, and openDatabase below still runs with CREATE_IF_NECESSARY.
					if (!file.exists()) {
						boolean ok;
						try {
							file.getParentFile().mkdirs();
							ok = file.createNewFile();
						} catch (Exception e1) {
							DebugLog.logException(strings[4], e1);
							ok = false;
						}

						if (!ok) {
							WDErreurManager.reportError(Messages.getBundleText(strings[6], file.getPath()));
						}
					}
					// Opens read-write without localized collators and creates the database if
					// needed.
					database = SQLiteDatabase.openDatabase(file.getPath(), null,
							SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READWRITE);
				} else {
					String fileName = FileNameUtils.toFileName(pDatabaseName, null);

					WDApplication app = WDApplication.getInstance();
					File baseDir = app.getDataDir();
					File databaseFile = new File(baseDir, fileName);

					// Uses the file name form of the name only when that file already exists in
					// the data directory, otherwise keeps the name as given.
					if( databaseFile.exists() ) {
						pDatabaseName = fileName;
					}

					// Opens or creates the database in the application's private database storage
					// through the Android Context.
					database = app.getContext().openOrCreateDatabase(pDatabaseName, Context.MODE_PRIVATE, null);
				}
				databaseName = pDatabaseName;
			} catch (SQLiteException sqle) {
				e = sqle;
			}
		}

		if (e != null) {
			// Errors from the close or the open are reported to the user, and the result is simply
			// whether a handle exists.
			WDErreurManager.reportError(Messages.getBundleText(strings[5],
					"", pDatabaseName)
					+ "\n"
					+ Messages.getBundleText(strings[0],
							pDatabaseName, "", e.getMessage()));
		}
		return database != null;
	}

	@Override
	public boolean rollbackTransaction() {
		// Returns false when no transaction is active instead of letting endTransaction throw.
		if( !database.inTransaction() ) {
			return false;
		}
		try {
			// Ending without setTransactionSuccessful makes SQLite roll back the transaction.
			database.endTransaction();
			return true;
		} catch( IllegalStateException e ) {
			DebugLog.logException(strings[15],e);
		}
		return false;
	}

	@Override
	public boolean commitTransaction() {
		if( !database.inTransaction() ) {
			return false;
		}
		try {
			// Marking the transaction successful before ending it is what makes endTransaction
			// commit rather than roll back.
			database.setTransactionSuccessful();
			database.endTransaction();
			return true;
		} catch( IllegalStateException e ) {
			DebugLog.logException(strings[15],e);
		}
		return false;
	}

	@Override
	public boolean executeStatement(String pQuery,boolean pWithResult) {
		boolean connecte = isConnected();
		DebugLog.assertTrue(connecte, strings[11]);
		if (!connecte) {
			return false;
		}

		Cursor res = null;
		try {
			// pWithResult, or a query whose trimmed upper-case text starts with "SELECT", goes
			// through rawQuery because execSQL cannot return rows. Anything else is executed with
			// no result.
			if( pWithResult || pQuery.trim().toUpperCase().startsWith(strings[10]) ) {
				// The cursor is kept in the field so the fetch methods can read it later.
				cursor = database.rawQuery(pQuery, null);
				res = cursor;
			} else {
				database.execSQL(pQuery);
			}
		} catch( SQLiteException ex ) {
			lastErrorCode = mapErrorCode(ex);
			lastErrorMessage = ex.getLocalizedMessage();
			return false;
		} finally {
			// When no result was requested, the cursor opened for a SELECT is closed at once and
			// the field cleared, so no fetch sees it.
			if( !pWithResult && res != null ) {
				cursor = null;
				try {
					res.close();
				} catch( SQLiteException e ) {
					lastErrorCode = mapErrorCode(e);
					lastErrorMessage = e.getLocalizedMessage();
					return false;
				}
			}
		}

		resetLastError();
		return true;
	}

	@Override
	public boolean executeBatch(String[] pCommandes) {
		// Stops at the first failing command and returns false. Commands that already ran are not
		// undone here.
		for( int i=0,nb=pCommandes.length;i<nb;i++ ) {
			if( !executeStatement(pCommandes[i],false) ) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean supportsForeignKeys() {
		return true;
	}

	@Override
	public void reset() {
		super.reset();
		// Base state is reset first, then any open connection is closed, and both fields are
		// cleared even if no connection was open.
		if( isOpen() ) {
			disconnect();
		}
		database = null;
		cursor = null;
	}

	@Override
	public String buildSelectSql(String pTable, String pNomChamp,String pOperateur, String pValeur, int pLimite) {
		return SqlBuilder.buildClause(pTable, pNomChamp,pOperateur, pValeur, pLimite);
	}
	/**
	 * Méthode permettant de convertir la valeur pour coller au type de
	 * colonne.
	 * 
	 * @param pValeur la valeur à convertir
	 * @param pTypeColonne le type auquel il faut convertir la valeur
	 * 
	 * @return la valeur ainsi formattée
	 */
	@Override
	public Object convertValue(Object pValeur, int pTypeColonne) {
		return SqlBuilder.convertValue(pValeur,pTypeColonne);
	}
	/*--------------------------------------------------------------------------------*/
	@Override
	public boolean isSupported() {
		return true;
	}

	@Override
	public String[] buildDdlStatements (DbRecordDef pRecordset) {
		return SqlBuilder.buildCreateStatements(pRecordset);
	}

	@Override
	public boolean isOpen() {
		return isConnected();
	}

	/*--------------------------------------------------------------------------------*/
	@Override
	public String passThrough(String pRequete,String pAction) {
		// SQL is handed to SQLite unchanged, whatever the action.
		return pRequete;
	}
	/**
	 * SQlite autorise nativement toutes les types de colonnes possibles
	 * @return toujours vrai
	 */
	@Override
	public boolean isColumnSupported(DbRecordDef pSource,DbColumn pColonne) {
		return true;
	}

	@Override
	public String getIdentifierQuote() {
		return "";
	}

	@Override
	public boolean isConnected() {
		return database != null && database.isOpen();
	}

	@Override
	public Object getGeneratedKey() {
		// Reports the row id of the last insert made through executeStatement with pSimpleExecute
		// false, and 0 before any insert.
		return new Long(insertId);
	}

	@Override
	public String quoteIdentifier(String pNom) {
		return SqlBuilder.withPrefix(pNom);
	}

	@Override
	public String getSqlKeyword(int pType) {
		// Types 42 and 44 share one SQLite keyword and 97 has its own. Every other type falls back
		// to the base driver.
		switch( pType ) {
		case 42 :
		case 44 :
			return strings[8];

		case 97 :
			return strings[9];
		}
		return super.getSqlKeyword(pType);
	}

	@Override
	public void closeConnection() {
		try {
			// Closes the cursor and then the database. An SQLite error is reported to the user
			// instead of being thrown.
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (database != null ) {
				database.close();
				database = null;
			}
		}  catch (SQLiteException ex) {
			WDErreurManager.reportError(Messages.getBundleText(strings[1])+ "\n"+
					Messages.getBundleText(strings[0],"",String.valueOf(0),ex.getMessage()));
		}
	}

	/**
	 * Turns an encoded character array back into text in place, combining each character with a
	 * value chosen by its position modulo 5. The result is interned.
	 */
	private static String decode(char[] a) {
		for (int length = a.length, i = 0; length > i; i++) {
			char ch = a[i];
			int k = i % 5;

			char c1 = 84;
			if (k == 0)
				c1 = 29;
			else if (k == 1)
				c1 = 80;
			else if (k == 2)
				c1 = 119;
			else if (k != 3)
				c1 = 53;
			a[i] = (char) (ch ^ c1);
		}
		String f = new String(a);
		return f.intern();
	}

	/**
	 * A single-character array gets one extra transform before decode sees it, and longer arrays
	 * pass through unchanged.
	 */
	private static char[] toChars(String k) {
		char[] a = k.toCharArray();
		if (a.length != 1)
			return a;
		a[0] = (char) (a[0] ^ 53);
		return a;
	}

	/**
	 * Messages, file suffixes and SQL fragments used by this driver, indexed by number. Some
	 * entries are stored encoded and recovered with decode when the class loads.
	 */
	private static final String[] strings = { 
		/* 00 */ "#ERR_SQL_DETAIL",
		/* 01 */ "#ERR_SQL_DECONNEXION",
		/* 02 */ decode(toChars("")),
		/* 03 */ ".db",
		/* 04 */ decode(toChars("")),
		/* 05 */ "#ERR_SQL_CONNEXION",
		/* 06 */ "#ERR_CREATION_FICHIER",
		/* 07 */ ".",
		/* 08 */ decode(toChars("")),
		/* 09 */ decode(toChars("")),
		/* 10 */ "SELECT",
		/* 11 */ decode(toChars("")),
		/* 12 */ decode(toChars("")),
		/* 13 */ decode(toChars("")),
		/* 14 */ decode(toChars("")),
		/* 15 */ decode(toChars("")),
		/* 16 */ decode(toChars("")),
		/* 17 */ decode(toChars("")),
		/* 18 */ ") FROM ",
		/* 19 */ "SELECT MAX(",
		/* 20 */ decode(toChars("")),
		/* 21 */ "unique constraint failed",
		/* 22 */ "#ERR_SQL_LECTURE",
		/* 23 */ decode(toChars("")),
		/* 24 */ decode(toChars(""))
	};


}
