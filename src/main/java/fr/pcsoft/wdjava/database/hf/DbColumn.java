package fr.pcsoft.wdjava.database.hf;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Rubrique (colonne) d'une description de fichier ou de requête : nom, type HF, taille,
 * valeur par défaut, obligation et clé. Son indice est sa position dans la ligne lue.
 */
public class DbColumn extends WDObjet {

	private final String name;
	private final int type;
	private int size;
	private int index;
	private Object defaultValue;
	private boolean defaultIgnored;
	private boolean mandatory;
	private boolean keyColumn;
	private boolean virtual;
	private DbRecordDef parent;

	public DbColumn(String name) {
		this(name, 0);
	}

	public DbColumn(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	/**
	 * @return la position de la rubrique dans la ligne lue (base 0).
	 */
	public int getIndex() {
		return index;
	}

	void setIndex(int index) {
		this.index = index;
	}

	public void setParent(DbRecordDef parent) {
		this.parent = parent;
	}

	public DbRecordDef getTable() {
		return parent;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(Object defaultValue) {
		this.defaultValue = defaultValue;
	}

	public boolean isDefaultIgnored() {
		return defaultIgnored;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public boolean isNullable() {
		return !mandatory;
	}

	/**
	 * @return vrai pour une rubrique clé (indexée).
	 */
	public boolean isKeyColumn() {
		return keyColumn;
	}

	public void setKeyColumn(boolean keyColumn) {
		this.keyColumn = keyColumn;
	}

	/**
	 * @return vrai pour une rubrique sans colonne en base (ignorée à la création et à la lecture).
	 */
	public boolean isVirtual() {
		return virtual;
	}

	public void setVirtual(boolean virtual) {
		this.virtual = virtual;
	}

	/**
	 * @return vrai quand la rubrique demande une instruction de plus à la création (son index).
	 * L'identifiant automatique est déjà la clé primaire de la table.
	 */
	public boolean needsExtraStatement() {
		return keyColumn && !virtual && type != 24 && type != 38;
	}

	/**
	 * @return le nom SQL de la rubrique, mis entre délimiteurs par le driver quand il est donné.
	 */
	public String getSqlName(boolean forAlias, DbDriverBase driver) {
		return driver == null ? name : driver.quoteIdentifier(name);
	}
}
