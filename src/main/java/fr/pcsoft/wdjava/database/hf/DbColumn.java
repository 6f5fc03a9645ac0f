package fr.pcsoft.wdjava.database.hf;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Rubrique (colonne) d'une description de fichier ou de requête : nom, type HF, taille,
 * valeur par défaut, obligation et clé. Son indice est sa position dans la ligne lue.
 */
public class DbColumn extends WDObjet implements DbElement, fr.pcsoft.wdjava.core.types.database.DbRubrique {

	private String name;
	private final int type;
	private int size;
	private int index;
	private Object defaultValue;
	private boolean defaultIgnored;
	private boolean mandatory;
	private boolean keyColumn;
	private boolean virtual;
	private DbRecordDef parent;
	private String fileName;
	private String sourceName;
	private long linkedFile;
	private boolean visible = true;
	private WDObjet value = WDObjet.NULL;
	private fr.pcsoft.wdjava.ui.hf.binding.HFBinding link;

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

	/**
	 * @return la valeur de la rubrique dans l'enregistrement en cours
	 */
	@Override
	public WDObjet getValeur() {
		return value;
	}

	@Override
	public String getString() {
		return value.getString();
	}

	@Override
	public void setValeur(WDObjet value) {
		this.value = value == null ? WDObjet.NULL : value.getValeur();
	}

	@Override
	public void setValeur(String value) {
		this.value = new fr.pcsoft.wdjava.core.types.WDChaine(value);
	}

	/**
	 * @return la liaison de champ qui affiche la rubrique, null sans liaison
	 */
	public fr.pcsoft.wdjava.ui.hf.binding.HFBinding getLink() {
		return link;
	}

	/**
	 * @return vrai pour une rubrique qui n'appartient plus à un fichier (description libérée)
	 */
	@Override
	public boolean isReleased() {
		return parent == null;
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

	/**
	 * Renomme la rubrique (alias de la rubrique dans le résultat d'une requête).
	 */
	public void setColumnName(String name) {
		this.name = name;
	}

	/**
	 * @param fileName nom logique du fichier d'où vient la rubrique d'une requête
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * @param sourceName expression ou nom d'origine de la rubrique d'une requête
	 */
	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setLinkedFile(long linkedFile) {
		this.linkedFile = linkedFile;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * @return une copie de la rubrique, sans fichier parent
	 */
	public DbColumn copy() {
		DbColumn copy = new DbColumn(name, type);
		copy.size = size;
		copy.defaultValue = defaultValue;
		copy.defaultIgnored = defaultIgnored;
		copy.mandatory = mandatory;
		copy.keyColumn = keyColumn;
		copy.virtual = virtual;
		copy.fileName = fileName;
		copy.sourceName = sourceName;
		copy.linkedFile = linkedFile;
		return copy;
	}

	/**
	 * @return vrai pour une rubrique calculée du résultat d'une requête (sans fichier d'origine)
	 */
	public boolean isResult() {
		return parent != null && parent.isRequete() && fileName == null;
	}

	/**
	 * @return la priorité de la rubrique comme clé de parcours : une rubrique clé passe avant
	 */
	public int getPriority() {
		return keyColumn ? 1 : 0;
	}

	public int getSqlType() {
		return type;
	}

	/**
	 * @return le nom préfixé par le fichier d'origine (FICHIER.RUBRIQUE)
	 */
	public String getQualifiedName(boolean forAlias, DbDriverBase driver) {
		String column = getSqlName(forAlias, driver);
		return fileName == null ? column : (driver == null ? fileName : driver.quoteIdentifier(fileName)) + "." + column;
	}

	/**
	 * @return l'expression SQL de la rubrique : son expression d'origine ou son nom qualifié
	 */
	public String getSqlExpression(boolean nativeDriver) {
		return sourceName != null ? sourceName : getQualifiedName(false, null);
	}

	/**
	 * @return vrai quand une valeur comparée à la rubrique est mise en forme par le driver (dates et heures)
	 */
	public boolean needsFormatting() {
		return type == 11 || type == 14 || type == 34;
	}

	/**
	 * @return la valeur convertie au type de la rubrique (nombre ou texte)
	 */
	public Object convertValue(WDObjet value) {
		switch (type) {
			case 3: case 4: case 5: case 9: case 24: case 25: case 26: case 27: case 36: case 37: case 38:
				return value.getLong();
			case 6: case 7: case 41:
				return value.getDouble();
			default:
				return value.getString();
		}
	}
}
