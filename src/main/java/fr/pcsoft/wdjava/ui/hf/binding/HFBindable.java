package fr.pcsoft.wdjava.ui.hf.binding;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.path.Binding;
import fr.pcsoft.wdjava.database.hf.DbElement;
import fr.pcsoft.wdjava.database.hf.DbRecordDef;

/**
 * Liaison d'un champ à un fichier ou une requête HF : table, rubriques clé (principale, secondaire,
 * auxiliaire, additionnelle), valeur recherchée, nombre d'enregistrements et position.
 */
public interface HFBindable {

	/**
	 * keys carries the key field names; value is the searched value and ascending the sort order.
	 */
	void init(String table, String[] keys, String value, boolean ascending);

	/**
	 * Only connect and open declare WDException; the other members report through their return
	 * value.
	 */
	void connect() throws WDException;

	boolean open(String table) throws WDException;

	void setTable(String table);

	String getTableName();

	String getDisplayName();

	DbRecordDef getDatabase();

	/**
	 * The four key setters answer with a boolean status rather than an exception.
	 */
	boolean setPrimaryField(String name);

	boolean setSecondaryField(String name);

	boolean setAuxField(String name);

	boolean setTertiaryField(String name);

	DbElement getAuxField();

	DbElement getSecondaryField();

	String getSecondaryName();

	String getAuxText();

	String getText();

	boolean hasAuxField();

	boolean hasSecondaryField();

	boolean isAscending();

	boolean setValue(WDObjet value, boolean seek);

	String getValue();

	WDObjet evaluate(Binding binding);

	int getPosition();

	int getCount();

	int getLength();

	/** Relit les rubriques et recompte les enregistrements. */
	void refresh2();

	/** Rafraîchit l'affichage du champ. */
	void refresh();

	/** Met à jour l'affichage du champ après une relecture. */
	void update();

	void setMode(int mode, boolean status);

	void closeRecord(int mode);

	void reset();
}
