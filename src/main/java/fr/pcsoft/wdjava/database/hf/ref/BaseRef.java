package fr.pcsoft.wdjava.database.hf.ref;

import fr.pcsoft.wdjava.core.WDIndirection;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.parcours.hf.WDParcoursFichier;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.TextUtils2;
import fr.pcsoft.wdjava.database.hf.DbElement;
import fr.pcsoft.wdjava.database.hf.DataSource;
import fr.pcsoft.wdjava.database.hf.DbColumn;
import fr.pcsoft.wdjava.database.hf.DbRecordDef;
import fr.pcsoft.wdjava.database.hf.WDHF_Contexte;
import fr.pcsoft.wdjava.database.hf.requete.RequeteHF;

/**
 * Référence sur une rubrique d'un fichier ou d'une requête HyperFile.
 */
public class BaseRef implements IRef {
    // separateur entre le nom de la table et le nom de la colonne
    private static final String SEPARATOR = "\\.";
    protected String cachedName;
    // le nom de la table associée à la référence
    protected String dbName;
    // le nom de la colonne associée à la référence
    protected String fieldName;
    // booleen indiquant que la référence est correctement initialisée
    private boolean enabled;

    protected final boolean isEmptyValue(final WDObjet value) {
        if(value== null || value.isValeurNull()) {
            return true;
        }
        if(value.isNumerique() && value.getInt()==0) {
            return true;
        }
        if(value.getString().equals("")) {
            return true;
        }
        return false;
    }

    /**
     * Creates a reference to a colomn in the database
     * @param p_dbName
     * @param p_column
     */
    public BaseRef(final String p_dbName,final String p_column) {
        this.dbName = null;
        this.fieldName = null;
        this.enabled=true;
        this.dbName=p_dbName;
        this.fieldName=p_column;
    }


    @Override
    public void pullValue(final WDObjet p_valeur) {
        if(isMultiColumn()) {
            return;
        }
        final DbElement column=findField();
        if(column!=null) {
            ((WDObjet)column).setValeur(p_valeur);
        }
    }

    public BaseRef() {
        this.dbName = null;
        this.fieldName = null;
        this.enabled=true;
    }

    /**
     * Retourne le nom de la référence, celui mis en cache ou à défaut le nom calculé.
     * @return le nom de la référence
     */
    @Override
    public String getPath() {
        return cachedName!=null?cachedName:buildName();
    }

    /**
     * Retourne vrai si la table associé est celle donnée en paramètre
     * @param p_dbName le nom de la table à tester
     * @return vrai si OK source correspond à la source associée
     */
    @Override
    public boolean existsIn(final String p_dbName) {
        if(p_dbName!=null&&!p_dbName.equals("")) {
            final DbRecordDef def=WDHF_Contexte.getInstance().lookupFile(p_dbName,false);
            if(def!=null&&TextUtils2.compare(def.getName(),getDatabaseName(),20)==0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Construit la référence à partir de son nom complet.
     * @param p_nomCompletGranuleNomTable nom complet de la référence
     */
    public BaseRef(final String p_nomCompletGranuleNomTable) {
        this.dbName = null;
        this.fieldName = null;
        this.enabled=true;
        if(p_nomCompletGranuleNomTable!=null) {
            final String[] tabGranule=p_nomCompletGranuleNomTable.split(SEPARATOR);
            if(tabGranule.length>1) {
                this.dbName=TextUtils2.normalize(tabGranule[0].toLowerCase());
                this.fieldName=TextUtils2.normalize(tabGranule[1].toLowerCase());
            } else {
                final DbColumn column=(DbColumn)WDIndirection.get2(p_nomCompletGranuleNomTable,6);
                if(column!=null)
                {
                    this.dbName=TextUtils2.normalize(column.getTable().getName().toLowerCase());
                    this.fieldName=TextUtils2.normalize(column.getName().toLowerCase());
                }
            }
        }
    }

    /**
     * Permet la reintialisation de cette reference.
     */
    @Override
    public void reset() {
        this.dbName = null;
        this.fieldName = null;
        this.cachedName=null;
    }

    /**
     * Permet d'optimiser le transfert dune reference vers un WL
     * @param p_destination
     */
    @Override
    public void pushValue(final WDObjet p_destination) {
        p_destination.setValeur(getValue());
    }

    /**
     * Retourne la colonne associée à cette référence.
     * @return DbElement
     */
    @Override
    public DbElement findField() {
        DbElement r_colonne=null;

        final DbRecordDef def=(DbRecordDef)getDatabase();
        if(def!=null) {
            r_colonne=def.findColumn(this.fieldName);
        }

        return r_colonne;
    }

    @Override
    public IWDParcours createCursor(final boolean p_asc,final String p_expression,final int p_nbSkip,final boolean p_useCache) {
        IWDParcours parcours=null;
        final DbRecordDef def=(DbRecordDef)getDatabase();
        final DbColumn column=(DbColumn)findField();

        if(def!=null&&column!=null) {
            // execution de la requete si elle ne l'a pas encore ete
            if(def.isRequete()) {
                final RequeteHF requete=(RequeteHF)def;
                if(!requete.isExecuted()) {
                    requete.execute("",0,null,false);
                }
            }

            if(TextUtils2.isEmpty(p_expression)||p_nbSkip<1) {
                parcours=WDParcoursFichier.pourTout(def,column,p_asc);
            } else {
                parcours=WDParcoursFichier.pourTout(def,column,new WDChaine(p_expression),p_nbSkip,p_asc);
            }
            if(p_useCache) {
                ((WDParcoursFichier)parcours).enableCache();
            }
        }
        return parcours;
    }

    /**
     * Permet la mise à jour du champ ciblé par cette reference.
     * @param p_column nom du champ cible
     */
    @Override
    public void setField(final String p_column) {
        this.fieldName=TextUtils2.normalize(p_column.toLowerCase());
        this.setActive(getSource()!=null&&((DbRecordDef)getSource()).findColumn(p_column)!=null);
        this.cachedName=null;
    }

    /**
     * Retourne la valeur associe a cette reference.
     * @return WDObjet
     */
    @Override
    public WDObjet getValue() {
        WDObjet r_bin=DEFAULT_VALUE;
        final DbElement column=findField();
        if(column!=null) {
            r_bin=((WDObjet)column).getValeur();
        }
        return r_bin;
    }

    /**
     * Permet la mise à jour du nom de la table ciblée par cette reference.
     * @param p_databaseOptionnelle nom de la table cible
     */
    @Override
    public void setDatabase(final String p_databaseOptionnelle) {
        this.dbName=TextUtils2.normalize(p_databaseOptionnelle.toLowerCase());
        this.setActive(getDatabase()!=null);
        this.cachedName=null;
    }

    /**
     * Retourne la source de données associe a cette reference.
     * @return DataSource
     */
    @Override
    public final DataSource getDatabase() {
        DataSource r_table=WDHF_Contexte.getInstance().lookupFile(this.dbName,false);
        if(r_table==null) {
            r_table=WDHF_Contexte.getInstance().findQuery(this.dbName);
        }
        return r_table;
    }

    /**
     * Retourne le nom de la table associée à la référence.
     * @return S.Z.
     */
    @Override
    public final String getDatabaseName() {
        return this.dbName;
    }

    @Override
    public boolean matches(final String p_nomDb) {
        return existsIn(p_nomDb);
    }

    /**
     * Retourne la colonne a laquelle correspond la reference.
     * @return DbElement
     */
    @Override
    public DbElement getField() {
        return findField();
    }

    /**
     * Retourne la source de données associée à la référence.
     * @return DataSource
     */
    public DataSource getSource() {
        return  getDatabase();
    }

    /**
     * Retourne le nom du champs associé à la référence.
     * @return S.Z.
     */
    @Override
    public String getFieldName() {
        return this.fieldName;
    }

    /**
     * Permet la mise à jour du statut de cette reference.
     * @param enable boolean
     */
    @Override
    public void setActive(final boolean enable) {
        this.enabled=enable;
    }

    /**
     * Permet la récupération du nom de la table et du champ associés à la référence.
     * @return S.Z.
     */
    protected String buildName() {
        return new StringBuffer().append(this.dbName).append(".").append(this.fieldName).toString(); //$NON-NLS-1$
    }

    @Override
    public boolean isActive() {
        return this.enabled;
    }

    /**
     * Permet la mise en cache du nom de la refrence pour éviter le calcul systématique du nom.
     * @param p_nom S.Z.
     */
    public void setCachedName(final String p_nom) {
        this.cachedName=p_nom;
    }

    private static String decode(final char[] p_value) {
        final int length=p_value.length;
        for (int i=0;length>i;i++) {
            p_value[i]=(char) (p_value[i]^(i%5==0?84:i%5==1?64:i%5==2?118:i%5==3?9:104));
        }
        return new String(p_value).intern();
    }

    private static char[] toKeyChars(final String p_value) {
        final char[] cars=p_value.toCharArray();
        if(cars.length==1) {
            cars[0]^=104;
        }
        return cars;
    }

    /**
     * Retourne vrai si la référence concerne plus d'une colonne.
     * @return boolean
     */
    @Override
    public boolean isMultiColumn() {
        return false;
    }
}
