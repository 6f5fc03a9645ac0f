package fr.pcsoft.wdjava.database.hf;

import fr.pcsoft.wdjava.core.WDObjet;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Description d'un fichier de données (table) : son nom logique, ses rubriques dans l'ordre
 * et le driver SQL qui y accède.
 */
public class DbRecordDef extends WDObjet {

	private final String logicalName;
	private final Map<String, DbColumn> columns = new LinkedHashMap<>();
	private DbDriverBase sqlDriver;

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
	 * @return le nom SQL de la table, mis entre délimiteurs par le driver quand il est donné.
	 */
	public String getSqlName(boolean forAlias, DbDriverBase driver) {
		return driver == null ? logicalName : driver.quoteIdentifier(logicalName);
	}

	/**
	 * @return le driver de la connexion du fichier ; il met aussi en forme les valeurs SQL.
	 */
	public DbDriverBase getSqlDriver() {
		return sqlDriver;
	}

	public void setSqlDriver(DbDriverBase sqlDriver) {
		this.sqlDriver = sqlDriver;
	}
}
