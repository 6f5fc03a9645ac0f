package fr.pcsoft.wdjava.database.hf;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.core.types.database.DbRubrique;
import fr.pcsoft.wdjava.core.utils.TextUtils2;
import fr.pcsoft.wdjava.jni.WDJNIException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Description d'un fichier de données (table) ou d'une requête : son nom logique, ses rubriques
 * dans l'ordre, sa connexion et le driver SQL qui y accède (aucun pour le moteur HF natif).
 */
public class DbRecordDef extends WDObjet implements DataSource {

	private final String logicalName;
	/**
	 * Declaration order is kept: it fixes the column indexes, the SELECT list and the load order
	 * in read().
	 */
	protected final Map<String, DbColumn> columns = new LinkedHashMap<>();
	private DbDriverBase sqlDriver;
	private String physicalName;
	private boolean nullSupported;
	private boolean loaded;
	private boolean open;

	protected DbColumn primaryRecord;
	protected long queryId = -1L;
	protected String connexionName = "";
	protected Object connexionOptions;
	protected boolean prepared;

	public DbRecordDef(String logicalName) {
		this.logicalName = logicalName;
	}

	public String getName() {
		return logicalName;
	}

	/**
	 * Ajoute une rubrique en fin de description ; son indice est sa position.
	 */
	public void addColumn(DbColumn column) {
		// Names are keys. A second column with the same name replaces the first in its slot, so
		// indexes equal positions only while names are distinct.
		column.setIndex(columns.size());
		column.setParent(this);
		columns.put(column.getName(), column);
	}

	public Map<String, DbColumn> getColumns() {
		return columns;
	}

	/**
	 * @return la rubrique de ce nom, sans casse ni accent ; null si elle n'existe pas
	 */
	public DbColumn findColumn(String name) {
		// An exact match is tried first; the trimmed, normalized scan returns the first column in
		// declaration order.
		DbColumn column = columns.get(name);
		if (column == null && name != null) {
			String key = TextUtils2.normalize(name.trim());
			for (DbColumn candidate : columns.values()) {
				if (TextUtils2.normalize(candidate.getName()).equalsIgnoreCase(key)) {
					return candidate;
				}
			}
		}
		return column;
	}

	/**
	 * @return la rubrique ou le paramètre de ce nom ; erreur s'il n'existe pas
	 */
	public DbRubrique getRubriqueSansCasseNiAccent(String name) {
		DbColumn column = findColumn(name);
		if (column == null) {
			WDErreurManager.raiseError(Messages.getBundleText("ERR_RUBRIQUE_INCONNUE", name, logicalName));
		}
		return column;
	}

	public WDObjet chercherSousElement(String name) {
		return findColumn(name);
	}

	/**
	 * @return le nom SQL de la table, mis entre délimiteurs par le driver quand il est donné.
	 */
	public String getSqlName(boolean forAlias, DbDriverBase driver) {
		return driver == null ? logicalName : driver.quoteIdentifier(logicalName);
	}

	public WDChaine getNomPhysique() {
		// Falls back to the logical name when no physical name is set.
		return new WDChaine(physicalName != null ? physicalName : logicalName);
	}

	public void setNomPhysique(String physicalName) {
		this.physicalName = physicalName;
	}

	public WDBooleen getNullSupporte() {
		return new WDBooleen(nullSupported);
	}

	public boolean isRequete() {
		return false;
	}

	/**
	 * @return le nom du fichier principal : le fichier lui-même
	 */
	public String getMasterFileName() {
		return getSqlName(true, null);
	}

	public String getSourceName() {
		return logicalName;
	}

	/**
	 * @return la rubrique de parcours par défaut : la première clé, sinon la première rubrique
	 */
	public DbColumn getPrimaryRecord() {
		if (primaryRecord == null) {
			for (DbColumn column : columns.values()) {
				// Strictly greater, so on equal priority the first declared column wins. The
				// result is cached until reset, refreshColumns or release; with no columns it
				// stays null and the scan is repeated on every call.
				if (primaryRecord == null || column.getPriority() > primaryRecord.getPriority()) {
					primaryRecord = column;
				}
			}
		}
		return primaryRecord;
	}

	/**
	 * @return les rubriques lues avec la rubrique de parcours : toutes celles qui ont une colonne
	 */
	public Object[] getLinkedColumns(DbColumn column) {
		List<DbColumn> linked = new ArrayList<>();
		for (DbColumn candidate : columns.values()) {
			// Declaration order; virtual columns have no SQL column.
			if (!candidate.isVirtual()) {
				linked.add(candidate);
			}
		}
		return linked.toArray();
	}

	/**
	 * @return la liste SQL des rubriques, séparées par des virgules
	 */
	public String formatColumnList(Object[] list, boolean forAlias) {
		StringBuilder sql = new StringBuilder();
		for (Object column : list) {
			if (sql.length() > 0) {
				sql.append(", ");
			}
			// Uses the sqlDriver field, not getSqlDriver(): without setSqlDriver, the connection's
			// driver is not looked up here.
			sql.append(((DbColumn) column).getSqlName(forAlias, sqlDriver));
		}
		return sql.toString();
	}

	/**
	 * @return le SELECT qui lit les rubriques liées à la rubrique de parcours
	 */
	public String buildSql(DbColumn column, boolean forAlias) {
		return "SELECT " + formatColumnList(getLinkedColumns(column), forAlias) + " FROM " + getSqlName(forAlias, sqlDriver);
	}

	/**
	 * Prépare le fichier à sa lecture (HOuvre).
	 */
	public boolean prepare(String sql, int options) {
		prepared = true;
		return true;
	}

	public void reset(boolean clear) {
		primaryRecord = null;
		if (clear) {
			loaded = false;
		}
	}

	public boolean closeQuery() {
		reset(true);
		return true;
	}

	@Override
	public void release() {
		for (DbColumn column : columns.values()) {
			// Detach the columns first so none keeps pointing at a released description.
			column.setParent(null);
		}
		columns.clear();
		primaryRecord = null;
	}

	/**
	 * @return une description vide du même genre, de ce nom
	 */
	protected DbRecordDef createInstance(String name) {
		return new DbRecordDef(name);
	}

	/**
	 * @return une copie de la description et de ses rubriques
	 */
	public WDObjet duplicate(boolean deep) {
		DbRecordDef copy = createInstance(logicalName);
		// Empties whatever createInstance put there so the copy holds only these copies,
		// re-indexed by addColumn. Connection, driver, physical name and position are not copied.
		copy.columns.clear();
		for (DbColumn column : columns.values()) {
			copy.addColumn(column.copy());
		}
		return copy;
	}

	/*------------------------------------------------------------------------ connexion */

	public void setConnexionName(String connexionName) {
		this.connexionName = connexionName;
	}

	/**
	 * Donne la connexion quand aucune n'a été choisie.
	 */
	public void setDefaultConnexionName(String connexionName) {
		if (TextUtils2.isEmpty(this.connexionName)) {
			this.connexionName = connexionName;
		}
	}

	public void setConnexionOptions(Object connexionOptions) {
		this.connexionOptions = connexionOptions;
	}

	public WDObjet getConnexion() {
		return new WDChaine(connexionName);
	}

	/**
	 * @param required vrai pour signaler une connexion inconnue
	 * @return la connexion de ce nom (celle du fichier quand le nom est vide)
	 */
	public WDHF_Connexion findConnexion(String name, boolean required, boolean open) {
		String wanted = TextUtils2.isEmpty(name) ? connexionName : name;
		WDHF_Connexion connexion = WDHF_Contexte.getInstance().findConnexion(wanted);
		// .. Sans nom de connexion, les fichiers sont ceux du moteur HF natif.
		if (connexion == null && required && !TextUtils2.isEmpty(wanted)) {
			WDErreurManager.raiseError(Messages.getBundleText("ERR_CONNEXION_INCONNUE", wanted));
		}
		return connexion;
	}

	/**
	 * @return le driver de la connexion du fichier ; il met aussi en forme les valeurs SQL.
	 */
	public DbDriverBase getSqlDriver() {
		// An explicit driver wins. Otherwise the connection's driver is looked up on every call,
		// not cached. An unknown connection name also gives null, so the file counts as native.
		if (sqlDriver == null && !TextUtils2.isEmpty(connexionName)) {
			WDHF_Connexion connexion = WDHF_Contexte.getInstance().findConnexion(connexionName);
			return connexion == null ? null : connexion.getSqlDriver();
		}
		return sqlDriver;
	}

	public void setSqlDriver(DbDriverBase sqlDriver) {
		this.sqlDriver = sqlDriver;
	}

	/**
	 * @return vrai quand le moteur HF natif sert le fichier (aucun driver SQL)
	 */
	public boolean isNative() {
		return getSqlDriver() == null;
	}

	public HFNativeContext getDriver() {
		return WDHF_Contexte.getInstance().getNativeContext();
	}

	public long getContextId() {
		return 1L;
	}

	public boolean releaseNative() {
		queryId = -1L;
		return true;
	}

	/**
	 * Signale l'erreur du driver de la connexion (non fatale).
	 */
	public void reportConnexionError(WDHF_Connexion connexion, String name) {
		// The connection must have a driver, since getSqlDriver() is dereferenced.
		WDErreurManager.reportError(Messages.getBundleText("ERR_EXECUTION_REQUETE", name, connexion.getSqlDriver().getLastErrorMessage()));
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	/**
	 * Relit les rubriques : le résultat en cours est à relire.
	 */
	public void refreshColumns() {
		primaryRecord = null;
	}

	/*------------------------------------------------------------------------ parcours (moteur natif) */

	private long handle = -1L;
	/**
	 * Browsing state: current is a 0-based index into rows (-1 for none). out means no current
	 * record, and found only counts while out is false. Record numbers are current + 1.
	 */
	private long rowsHandle = -1L;
	private List<Object[]> rows;
	private Map<String, Integer> rowIndexes;
	private final Map<String, Integer[]> orders = new HashMap<>();
	private int current = -1;
	private boolean out = true;
	private boolean found;
	private DbColumn currentKey;

	/**
	 * @return le résultat du moteur natif : celui de la requête, ou la lecture du fichier ouverte à la demande
	 */
	public long getHandle() {
		if (isRequete()) {
			return queryId;
		}
		// A request uses its queryId. A file is opened once; on failure handle stays -1 and the
		// next call tries again.
		if (handle == -1L) {
			try {
				long opened = getDriver().openQuery(getName());
				if (getDriver().executeSql(getContextId(), 0L, 0, "SELECT * FROM " + getSqlName(false, null))) {
					// The opened id is kept only when the SELECT succeeded.
					handle = opened;
				} else {
					WDHF_Manager.handleError(getDriver());
				}
			} catch (WDJNIException e) {
				WDHF_Manager.handleException(e, getDriver());
			}
		}
		return handle;
	}

	/**
	 * @return vrai quand les enregistrements sont lus à la demande du moteur natif (liste à accès direct)
	 */
	public boolean isDirectAccess() {
		return isNative();
	}

	/**
	 * @return les enregistrements du résultat, lus du moteur natif (une fois par résultat)
	 */
	private List<Object[]> rows() {
		long id = getHandle();
		// Reloads when the result changes. Cached orders hold indexes into the old list, so they
		// are cleared with it.
		if (rows == null || rowsHandle != id) {
			rows = new ArrayList<>();
			rowIndexes = new HashMap<>();
			orders.clear();
			rowsHandle = id;
			if (id != -1L) {
				try {
					ResultColumn[] result = getDriver().getResultColumns(id);
					for (int i = 0; i < result.length; i++) {
						// Lowercased so valueOf finds columns whatever their case.
						rowIndexes.put(result[i].getName().toLowerCase(), i);
					}
					Object[] row;
					// Reads until the engine returns null. After an exception, the rows already
					// read stay.
					while ((row = getDriver().getRow(id, rows.size())) != null) {
						rows.add(row);
					}
				} catch (WDJNIException e) {
					WDHF_Manager.handleException(e, getDriver());
				}
			}
		}
		return rows;
	}

	private Object valueOf(Object[] row, DbColumn column) {
		Integer index = rowIndexes.get(column.getName().toLowerCase());
		// A column absent from the result reads as null, then NULL.
		return index == null ? null : row[index];
	}

	private static int compare(Object a, Object b) {
		if (a == null || b == null) {
			// Nulls sort first.
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		if (a instanceof Number && b instanceof Number) {
			// Mixed numeric types compare by value: 2 equals 2.0.
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		}
		// Anything else compares as case-insensitive text, so 10 against "9" gives "10" before
		// "9".
		return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
	}

	/**
	 * @return les indices des enregistrements dans l'ordre croissant de la clé (puis de leur numéro)
	 */
	private Integer[] order(DbColumn key) {
		final List<Object[]> all = rows();
		final DbColumn by = key != null ? key : getPrimaryRecord();
		String name = by == null ? "" : by.getName().toLowerCase();
		// One order per key name. "" is the physical order, when there is neither a key nor a
		// primary column.
		Integer[] order = orders.get(name);
		if (order == null) {
			order = new Integer[all.size()];
			for (int i = 0; i < order.length; i++) {
				order[i] = i;
			}
			if (by != null) {
				// Arrays.sort on objects is stable, so equal keys keep record order.
				Arrays.sort(order, (x, y) -> compare(valueOf(all.get(x), by), valueOf(all.get(y), by)));
			}
			orders.put(name, order);
		}
		return order;
	}

	private int rankOf(Integer[] order, int row) {
		for (int rank = 0; rank < order.length; rank++) {
			if (order[rank] == row) {
				return rank;
			}
		}
		return -1;
	}

	/**
	 * Se place sur l'enregistrement d'indice row et charge ses valeurs dans les rubriques.
	 */
	private boolean read(int row) {
		current = row;
		out = false;
		found = true;
		Object[] values = rows().get(row);
		for (DbColumn column : columns.values()) {
			// Columns missing from the result are set to NULL.
			column.setValeur(toWD(valueOf(values, column)));
		}
		return true;
	}

	private static WDObjet toWD(Object value) {
		if (value == null) {
			return WDObjet.NULL;
		}
		if (value instanceof Double || value instanceof Float || value instanceof java.math.BigDecimal) {
			return new WDReel(((Number) value).doubleValue());
		}
		if (value instanceof Number) {
			// Other numbers go through longValue().
			return new WDEntier4(((Number) value).longValue());
		}
		if (value instanceof byte[]) {
			return new WDBuffer((byte[]) value);
		}
		return new WDChaine(String.valueOf(value));
	}

	private boolean setOut() {
		out = true;
		found = false;
		return false;
	}

	/**
	 * Lit le premier enregistrement selon la clé (HLitPremier), le dernier pour un parcours décroissant.
	 */
	public boolean readFirst(DbColumn key, boolean ascending, boolean lock, long mode) {
		currentKey = key;
		Integer[] order = order(key);
		if (order.length == 0) {
			current = -1;
			return setOut();
		}
		// Descending starts from the last in key order.
		return read(order[ascending ? 0 : order.length - 1]);
	}

	/**
	 * Avance de count enregistrements selon la clé (HAvance, HLitSuivant) ; en arrière quand forward est faux.
	 * @return faux en sortie de parcours (HEnDehors)
	 */
	public boolean move(DbColumn key, boolean forward, boolean lock, long count, long mode) {
		if (current < 0 || out) {
			// Once out, every move fails until readFirst, seek or goToRecord places a record
			// again.
			return setOut();
		}
		Integer[] order = order(key);
		// Rank in key order plus or minus count: from rank 3, count 2 forward gives rank 5. A
		// count of 0 rereads the current record.
		long rank = rankOf(order, current) + (forward ? count : -count);
		if (rank < 0 || rank >= order.length) {
			// current keeps its value, but out hides it.
			return setOut();
		}
		return read(order[(int) rank]);
	}

	/**
	 * Recherche l'enregistrement dont la clé vaut la valeur donnée (HLitRecherche) ; avec le mode 4096, celui
	 * dont la clé commence par elle. Sans égalité, se place sur le suivant (HTrouve faux).
	 */
	public boolean seek(DbColumn key, WDObjet value, boolean ascending, boolean lock, long mode) {
		currentKey = key;
		Integer[] order = order(key);
		String wanted = value == null ? "" : value.getString();
		// A numeric value is sought as a Double, so numeric keys compare by value.
		Object sought = value != null && value.isNumerique() ? (Object) value.getDouble() : wanted;
		for (int rank = 0; rank < order.length; rank++) {
			Object candidate = valueOf(rows().get(order[rank]), key);
			boolean equal = (mode & 4096) != 0 ? candidate != null && String.valueOf(candidate).toLowerCase().startsWith(wanted.toLowerCase())
					: compare(candidate instanceof Number ? candidate : String.valueOf(candidate), sought) == 0;
			// The order is sorted by the same compare, so the first greater key is the successor.
			// With keys 10, 20, 30, seeking 25 lands on 30, returns false, and isFound is false
			// but isOut is false.
			if (equal || compare(candidate, sought) > 0) {
				read(order[rank]);
				found = equal;
				return equal;
			}
		}
		// Nothing equal or greater: out, with no current record.
		current = -1;
		return setOut();
	}

	/**
	 * Annule la recherche en cours : plus d'enregistrement en cours.
	 */
	public void resetSeek() {
		current = -1;
		setOut();
	}

	public boolean isOut() {
		return out;
	}

	public boolean isFound() {
		return found && !out;
	}

	/**
	 * @return vrai quand un enregistrement est en cours
	 */
	public boolean isPositioned() {
		return current >= 0 && !out;
	}

	/**
	 * @return les valeurs de l'enregistrement en cours, null sans enregistrement
	 */
	public Object[] getCurrentValues() {
		return current >= 0 ? rows().get(current) : null;
	}

	/**
	 * Lit l'enregistrement de ce numéro (HLit).
	 */
	public boolean goToRecord(int record, int mode) {
		if (record < 1 || record > rows().size()) {
			// Out of range, only found is cleared; the current record and out are unchanged.
			found = false;
			return false;
		}
		return read(record - 1);
	}

	/**
	 * @return le numéro de l'enregistrement en cours (HSauvePosition), -1 sans enregistrement
	 */
	public int savePosition(DbColumn key, int mode) {
		// 1-based, so the value can be passed back to goToRecord.
		return current >= 0 && !out ? current + 1 : -1;
	}

	/**
	 * @return la position approximative en ‰ de l'enregistrement en cours selon la clé (HEtat 1041)
	 */
	public int getPosition(DbColumn key, int mode) {
		Integer[] order = order(key);
		if (current < 0 || order.length == 0) {
			return 0;
		}
		// Rank 0 of 4 gives 250, the last gives 1000; a positioned record never gives 0.
		return (rankOf(order, current) + 1) * 1000 / order.length;
	}

	/**
	 * @return le nombre d'enregistrements (HNbEnr), compté par le moteur natif
	 */
	public long computeRecordCount(int mode, String filter, Object value, boolean exact) {
		long id = getHandle();
		if (id == -1L) {
			return 0L;
		}
		try {
			return getDriver().countRecords(id);
		} catch (WDJNIException e) {
			WDHF_Manager.handleException(e, getDriver());
			return 0L;
		}
	}

	/**
	 * Relit les enregistrements du moteur (un fichier est relu ; l'enregistrement en cours reste).
	 */
	public void refresh(DbColumn key, int mode) {
		if (!isRequete() && handle != -1L) {
			// Only a file is reopened by getHandle; a request keeps its queryId.
			handle = -1L;
		}
		rows = null;
		// current is kept by index, not by key value, while it is still in range.
		if (current >= rows().size()) {
			current = -1;
			setOut();
		}
	}

	public DbColumn getCurrentKey() {
		return currentKey;
	}

	public void setCurrentKey(DbColumn key) {
		currentKey = key;
	}

	/**
	 * Supprime l'enregistrement en cours (HSupprime) par sa clé unique, puis relit le fichier.
	 */
	public boolean delete(long record, long mode) {
		DbColumn key = getPrimaryRecord();
		if (current < 0 || key == null) {
			return false;
		}
		Object value = valueOf(rows().get(current), key);
		// Same quoting as DbDriverBase.formatValue.
		String literal = value instanceof Number ? value.toString() : "'" + String.valueOf(value).replace("'", "''") + "'";
		try {
			getDriver().openQuery(getName());
			// Removes every record whose key has this value, so the key must be unique to remove
			// only the current one.
			if (!getDriver().executeSql(getContextId(), 0L, 0, "DELETE FROM " + getMasterFileName() + " WHERE " + key.getName() + " = " + literal)) {
				WDHF_Manager.handleError(getDriver());
				return false;
			}
		} catch (WDJNIException e) {
			WDHF_Manager.handleException(e, getDriver());
			return false;
		}
		current = -1;
		setOut();
		// Reloads rows and drops cached orders.
		refresh(key, 0);
		return true;
	}
}
