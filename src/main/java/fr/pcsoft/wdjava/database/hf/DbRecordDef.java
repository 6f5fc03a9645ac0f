package fr.pcsoft.wdjava.database.hf;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.database.DbRubrique;
import fr.pcsoft.wdjava.core.utils.TextUtils2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Description d'un fichier de données (table) ou d'une requête : son nom logique, ses rubriques
 * dans l'ordre, sa connexion et le driver SQL qui y accède (aucun pour le moteur HF natif).
 */
public class DbRecordDef extends WDObjet {

	private final String logicalName;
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
		return new WDChaine(physicalName != null ? physicalName : logicalName);
	}

	public void setNomPhysique(String physicalName) {
		this.physicalName = physicalName;
	}

	public WDBooleen getNullSupporte() {
		return new WDBooleen(nullSupported);
	}

	public void setNullSupporte(boolean nullSupported) {
		this.nullSupported = nullSupported;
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
		if (sqlDriver == null && !TextUtils2.isEmpty(connexionName)) {
			WDHF_Connexion connexion = WDHF_Contexte.getInstance().findConnexion(connexionName);
			return connexion == null ? null : connexion.getNativeSession();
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
		WDErreurManager.reportError(Messages.getBundleText("ERR_EXECUTION_REQUETE", name, connexion.getNativeSession().getLastErrorMessage()));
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
}
