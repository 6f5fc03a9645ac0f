package fr.pcsoft.wdjava.database.hf.ref;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.path.Binding;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.database.hf.DbElement;
import fr.pcsoft.wdjava.database.hf.DataSource;

/**
 * Interface pour les objets WDRef.
 */
public interface IRef extends Binding {

    /**
     * Retourne l'objet WL associee a cette reference.
     * @return l'objet WL
     */
    @Override
    WDObjet getValue();


    /**
     * Retourne vrai si la table donnee correspond a la table de cette reference.
     * @param source nom de la table
     * @return boolean
     */
    boolean existsIn(String source);

    /**
     * Methode permettant de parcourir les enregistrements de la table source d'une reference.
     * @param p_asc boolean
     * @param p_expression String
     * @param p_nbSkip int
     * @param p_useCache boolean
     * @return IWDParcours
     */
    IWDParcours createCursor(boolean p_asc,String p_expression,int p_nbSkip,boolean p_useCache);

    /**
     * Permet la mise à jour de la base de données ciblée.
     * @param p_dbName String
     */
    void setDatabase(String p_dbName);
    /**
     * Permet la mise à jour du champs ciblé.
     * @param p_column String
     */
    void setField(String p_column);

    /**
     * Retourne vrai si la référence concerne plus d'une colonne.
     * @return boolean
     */
    boolean isMultiColumn();

    /**
     * Methode permettant d'obtenir la table associee a cette reference (si besoin).
     * @return DataSource
     */
    DataSource getDatabase();

    /**
     * Retourne le nom du fichier cible de la reference.
     * @return String
     */
    String getDatabaseName();

    /**
     * Methode permettant d'obtenir la colonne associee a cette reference (si besoin).
     * @return DbElement
     */
    DbElement findField();

    /**
     * Retourne le nom du champs cible de la reference.
     * @return String
     */
    String getFieldName();

    /**
     * Permet la récupération du champs cible de la référence.
     * @return DbElement ou null si inconnu
     */
    DbElement getField();
}
