package fr.pcsoft.wdjava.database.hf;

import fr.pcsoft.wdjava.database.hf.requete.parsing.QueryParser;

/**
 * Driver SQL d'une connexion HF : ouverture, exécution, lecture des lignes, transactions
 * et texte SQL propre à la base. SqliteAccess (SQLite d'Android) et JdbcDriverBase (JDBC)
 * en sont les deux familles.
 */
public abstract class DbDriverBase {

	protected int lastErrorCode = 0;
	protected String lastErrorMessage = "";
	protected String databaseName = null;
	protected String identifierQuote = null;

	/**
	 * @return le message de la dernière erreur SQL, vide sans erreur
	 */
	public String getLastErrorMessage() {
		return lastErrorMessage;
	}

	/*------------------------------------------------------------------------ connexion */

	/**
	 * @param url adresse JDBC, ou fichier de la base SQLite
	 * @param driver classe du driver JDBC, ou options SQLite
	 */
	public abstract boolean connect(String url, String login, String password, String databaseName, String driver);

	public abstract boolean disconnect();

	/**
	 * Ferme le résultat en cours et la base.
	 */
	public abstract void closeConnection();

	public abstract boolean isConnected();

	public abstract boolean isOpen();

	public abstract String getDriverName();

	/*------------------------------------------------------------------------ exécution */

	/**
	 * @param withResult vrai pour garder le résultat ouvert pour sa lecture
	 */
	public abstract boolean executeStatement(String query, boolean withResult);

	public abstract boolean executeBatch(String[] queries);

	public abstract boolean executeUpdate(String query, int commandType);

	/**
	 * Exécute la requête avec ses paramètres (valeurs binaires ou chemins de fichiers)
	 * et garde l'identifiant qu'elle a généré (getGeneratedKey).
	 */
	public abstract boolean executeParameterized(String query, Object[] parameters);

	public abstract boolean executePreparedUpdate(String query, int commandType, Object[] parameters);

	/*------------------------------------------------------------------------ lecture */

	/**
	 * Lit toutes les lignes du résultat en cours dans le buffer.
	 * @return le nombre de lignes lues, -1 en cas d'erreur
	 */
	public abstract int fetchRows(DbRecordDef recordDef, FetchBuffer buffer);

	/**
	 * @param columns les rubriques (DbColumn) à lire
	 * @param rowSize la taille de la ligne rendue
	 * @param position le numéro de la ligne à lire (base 1)
	 * @return la ligne, null quand le résultat n'a pas cette ligne
	 */
	public abstract Object[] fetchRow(Object[] columns, int rowSize, int position);

	/**
	 * @param column numéro de colonne (base 1)
	 * @param close vrai pour fermer le résultat après la lecture
	 */
	public abstract Integer getIntColumn(int column, boolean close);

	public abstract Object getGeneratedKey();

	/**
	 * Valeur de l'identifiant automatique d'après le MAX de la rubrique.
	 */
	public abstract long queryLongValue(DbRecordDef recordDef, DbColumn column);

	public abstract Object convertValue(Object value, int type);

	/*------------------------------------------------------------------------ transactions */

	public abstract boolean beginTransaction();

	public abstract boolean commitTransaction();

	public abstract boolean rollbackTransaction();

	/*------------------------------------------------------------------------ texte SQL */

	/**
	 * @return la création de la table suivie des instructions de ses rubriques
	 */
	public abstract String[] buildDdlStatements(DbRecordDef recordDef);

	public abstract String buildColumnDefinition(DbRecordDef recordDef, DbColumn column);

	/**
	 * @return SELECT de la table avec la condition rubrique opérateur valeur, limité à limit lignes (-1 : sans limite)
	 */
	public abstract String buildSelectSql(String table, String field, String operator, String value, int limit);

	/**
	 * @return SELECT de la table avec la condition, de la ligne start sur count lignes
	 */
	public abstract String buildIndexSql(String table, String field, String operator, String value, long start, long count, String searchKey, boolean emptyAsNull);

	public abstract String quoteIdentifier(String name);

	public abstract String passThrough(String query, String action);

	public abstract String getIdentifierQuote();

	/**
	 * @return le mot clé SQL du driver pour l'identifiant donné, vide quand il n'en a pas
	 */
	public String getSqlKeyword(int keywordId) {
		return "";
	}

	/**
	 * @return la valeur en littéral SQL : nombres tels quels, textes entre apostrophes
	 */
	public String formatValue(DbColumn column, Object value, int mode) {
		// SQL NULL, unquoted.
		if (value == null) {
			return "NULL";
		}
		if (value instanceof Number) {
			return value.toString();
		}
		if (value instanceof Boolean) {
			// Booleans become 1 and 0, for bases without a boolean literal.
			return ((Boolean) value) ? "1" : "0";
		}
		// Apostrophes are doubled: O'Neil gives 'O''Neil'.
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	/**
	 * @return l'index d'une rubrique clé, null pour les autres
	 */
	public static String buildExtraStatement(DbRecordDef recordDef, DbColumn column) {
		if (!column.needsExtraStatement()) {
			return null;
		}
		// The index name joins the raw logical names, for example Client_Nom. Table and column go
		// through the driver's quoting.
		return "CREATE INDEX " + recordDef.getName() + "_" + column.getName() + " ON "
				+ recordDef.getSqlName(true, recordDef.getSqlDriver()) + " (" + column.getSqlName(true, recordDef.getSqlDriver()) + ")";
	}

	public QueryParser createQueryParser() {
		// A new parser per call; none is shared between callers.
		return new QueryParser();
	}

	/*------------------------------------------------------------------------ possibilités */

	public boolean isColumnSupported(DbRecordDef recordDef, DbColumn column) {
		return true;
	}

	public boolean isAutoIncrement(DbRecordDef recordDef, DbColumn column) {
		return false;
	}

	public boolean supportsForeignKeys() {
		return false;
	}

	public boolean supportsMultipleStatements() {
		return false;
	}

	public boolean isSupported() {
		return true;
	}

	public String getConnectionType() {
		// Defaults to the driver name; override when the type differs.
		return getDriverName();
	}

	public int getBatchLimit() {
		return 0;
	}

	public boolean isSequenceSupported() {
		return false;
	}

	public boolean usesGeneratedKeys() {
		return false;
	}

	/*------------------------------------------------------------------------ erreurs */

	public int getErrorCode() {
		return lastErrorCode;
	}

	/**
	 * Efface la dernière erreur (après une opération réussie).
	 */
	public void resetLastError() {
		lastErrorCode = 0;
		// Back to the empty message of construction, not null.
		lastErrorMessage = "";
	}

	public void reset() {
		resetLastError();
		// Back to null, its value before any connection.
		identifierQuote = null;
	}
}
