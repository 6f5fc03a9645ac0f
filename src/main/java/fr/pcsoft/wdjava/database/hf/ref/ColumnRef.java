/*
 * Gets a value through a lookup in a second source. The key is read from column fieldName of
 * source dbName, that key is sought on keyField of source ownerName, and the found record's
 * valueField is returned. getSource is overridden to resolve ownerName, so setField, getField and
 * getFieldName work on the owner source, while getDatabase and the inherited findField still use
 * dbName and fieldName. getValue saves the owner source's current position before its seek and
 * restores it afterwards.
 */
package fr.pcsoft.wdjava.database.hf.ref;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.TextUtils2;
import fr.pcsoft.wdjava.database.hf.DbElement;
import fr.pcsoft.wdjava.database.hf.DataSource;
import fr.pcsoft.wdjava.database.hf.DbColumn;
import fr.pcsoft.wdjava.database.hf.DbRecordDef;
import fr.pcsoft.wdjava.database.hf.WDHF_Contexte;
import fr.pcsoft.wdjava.database.hf.requete.RequeteHF;

/**
 * Référence dont la valeur est lue par jointure dans une autre source.
 */
public class ColumnRef extends BaseRef {
    private final static String separator = "\\.";
    protected String ownerName;
    protected String keyField;
    protected String valueField;

    /**
     * Retourne la colonne libellé associee a cette reference.
     * @return the field
     */
    @Override
    public DbElement getField() {
        // Reads from the owner source (getSource) and valueField, whereas findField still resolves
        // fieldName in the dbName source.
        DbElement d=null;
        final DbRecordDef def=(DbRecordDef)getSource();
        if(def!=null) {
            d=def.findColumn(this.valueField);
        }
        return d;
    }


    /**
     * Stores the five names exactly as given, without the lowercasing and TextUtils2.normalize
     * that the parsing constructor applies; the implicit super() leaves the reference enabled.
     */
    public ColumnRef(final String p_nomTable,final String p_nomColumnLecture,final String p_nomTableLibelle,final String p_nomChampJointure,final String p_nomChampLibelle) {
        this.dbName=p_nomTable;
        this.fieldName=p_nomColumnLecture;
        this.ownerName=p_nomTableLibelle;
        this.keyField=p_nomChampJointure;
        this.valueField=p_nomChampLibelle;
    }

    public ColumnRef() {
        super();
        ownerName=null;
        keyField=null;
        valueField=null;
    }

    /**
     * Takes "table.column" for the read column and "table.key.label" for the owner side, e.g.
     * "Commande.IdClient" and "Client.IdClient.Nom", lowercasing each part before normalizing it.
     */
    public ColumnRef(final String p_nomCompletGranuleNomTable,final String p_nomCompletLibelle) {
        super();
        this.ownerName = null;
        this.keyField = null;
        this.valueField = null;
        if(p_nomCompletGranuleNomTable!=null) {
            String nomBaseTable,nomChampJointure,nomChampLibelle,nomColLecture;
            String[] tabGranule=p_nomCompletGranuleNomTable.split(separator);
            // A first name without a dot leaves every field null; unlike BaseRef's single-name
            // constructor, nothing is resolved by indirection here.
            if(tabGranule.length>1) {
                nomBaseTable=TextUtils2.normalize(tabGranule[0].toLowerCase());
                nomColLecture=TextUtils2.normalize(tabGranule[1].toLowerCase());

                this.dbName=nomBaseTable;
                this.fieldName=nomColLecture;
                if(p_nomCompletLibelle!=null) {
                    tabGranule=p_nomCompletLibelle.split(separator);
                    // At least three parts are needed, and any beyond the third are ignored;
                    // otherwise the owner fields stay null and getValue ends on DEFAULT_VALUE.
                    if(tabGranule.length>2) {
                        nomBaseTable=TextUtils2.normalize(tabGranule[0].toLowerCase());
                        nomChampJointure=TextUtils2.normalize(tabGranule[1].toLowerCase());
                        nomChampLibelle=TextUtils2.normalize(tabGranule[2].toLowerCase());
                        this.ownerName=nomBaseTable;
                        this.keyField=nomChampJointure;
                        this.valueField=nomChampLibelle;
                    }
                }
            }
        }
    }

		/*
		 * (non-Javadoc)
		 * @see fr.pcsoft.wdjava.database.hf.ref.BaseRef#getValue()
		 */
    @Override
    public WDObjet getValue() {
        // Each failed lookup (source, read column, owner source, key column, label column) falls
        // through to DEFAULT_VALUE.
        final DbRecordDef def=(DbRecordDef)getDatabase();
        if(def!=null) {
            final DbColumn column=def.findColumn(this.fieldName);
            if(column!=null) {
                final DbRecordDef ownerSource=(DbRecordDef)getSource();
                if(ownerSource!=null) {
                    final DbColumn columnId=ownerSource.findColumn(this.keyField);
                    if(columnId!=null) {
                        final DbColumn columnLibelle=ownerSource.findColumn(this.valueField);
                        if(columnLibelle!=null) {
                            WDObjet value=null;
                            // The seek moves the owner source's current record, so its position is
                            // saved first and restored before returning.
                            final int savedPosition=ownerSource.savePosition(columnId,0);
                            final WDObjet keyValue=column.getValeur();
                            // The label is read only if the seek succeeds and the source reports a
                            // match.
                            if(ownerSource.seek(columnId,keyValue,true,true,0L)&&ownerSource.isFound()) {
                                // enregistrement trouvé
                                value=columnLibelle.getValeur();
                            } else if(isEmptyValue(keyValue)) {
                                // When the key is empty (null, numeric 0 or ""), the result is an
                                // empty string; a non-empty key with no match leaves value null,
                                // so DEFAULT_VALUE is returned.
                                value=new WDChaine();
                            }

                            // A negative saved position is not restored.
                            if(savedPosition>=0) {
                                ownerSource.goToRecord(savedPosition,0);
                            }
                            if(value!=null) {
                                return value;
                            }
                        }
                    }
                }
            }
        }
        return DEFAULT_VALUE;
    }

    /*
     * (non-Javadoc)
     * @see fr.pcsoft.wdjava.database.hf.ref.BaseRef#buildName()
     */
    @Override
    protected String buildName() {
        // Joins both sides with a tab, e.g. "commande.idclient\tclient.idclient.nom"; getPath uses
        // this when no cached name is set.
        return new StringBuffer(this.dbName).append(".").append(this.fieldName).append("\t").append(this.ownerName).append(".").append(this.keyField).append(".").append(this.valueField).toString();
    }

    /*
     * (non-Javadoc)
     * @see fr.pcsoft.wdjava.database.hf.ref.BaseRef#reset()
     */
    @Override
    public void reset() {
        super.reset();
        this.ownerName = null;
        this.keyField = null;
        this.valueField = null;
    }

    /*
     * (non-Javadoc)
     * @see fr.pcsoft.wdjava.database.hf.ref.BaseRef#setField(java.lang.String)
     */
    @Override
    public void setField(final String p_columnLibelle) {
        // Changes the label column on the owner side, not fieldName; active state is checked
        // against the owner source using the raw, un-normalized argument.
        this.valueField=TextUtils2.normalize(p_columnLibelle.toLowerCase());
        this.setActive(getSource()!=null&&((DbRecordDef)getSource()).findColumn(p_columnLibelle)!=null);
        this.cachedName=null;
    }

    /*
     * (non-Javadoc)
     * @see fr.pcsoft.wdjava.database.hf.ref.BaseRef#getFieldName()
     */
    @Override
    public String getFieldName() {
        return this.valueField;
    }

    /*
     * (non-Javadoc)
     * @see fr.pcsoft.wdjava.database.hf.ref.BaseRef#getSource()
     */
    @Override
    public DataSource getSource() {
        // Looks for a file first and falls back to a query, the same order BaseRef.getDatabase
        // uses for dbName.
        DbRecordDef r_source=WDHF_Contexte.getInstance().lookupFile(this.ownerName,false);
        if(r_source!=null) {
            return r_source;
        }
        final RequeteHF requete=WDHF_Contexte.getInstance().findQuery(this.ownerName);
        if(requete!=null) {
            return requete;
        }
        return null;
    }

    private static String decode(final char[] toDecode) {
        final int length=toDecode.length;
        for (int i=0;length>i;i++) {
            toDecode[i]=(char) (toDecode[i]^(i%5==0?58:i%5==1?67:i%5==2?101:i%5==3?75:65));
        }
        return new String(toDecode).intern();
    }

    private static char[] toKeyChars(final String p_value) {
        final char[] cars=p_value.toCharArray();
        if(cars.length==1) {
            cars[0]^=65;
        }
        return cars;
    }

    /**
     * Returning true makes BaseRef.pullValue do nothing, so values cannot be written back through
     * this reference.
     */
    @Override
    public boolean isMultiColumn() {
        return true;
    }
}
