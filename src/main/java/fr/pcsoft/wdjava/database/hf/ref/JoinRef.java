/*
 * Follows two lookups in a row. The key read from dbName.fieldName is sought on keyField in the
 * owner source, then that record's valueField value is sought on linkField in the target source,
 * and the match's resultField is returned. getSource is overridden again to resolve targetName, so
 * setField, getField and getFieldName address resultField on the target, and the owner is reached
 * through the private findOwnerDb instead. Before each seek, the current position of the source
 * being searched is saved, and it is restored afterwards: the target's before the owner's.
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
 * Référence dont la valeur est obtenue par une seconde jointure vers une source résultat.
 */
public class JoinRef extends ColumnRef {
    /**
     * Applies String.split as a regular expression, so the dot is escaped.
     */
    private final static String separator = "\\.";
    protected String targetName;
    protected String linkField;
    protected String resultField;

    /**
     * The implicit super() runs ColumnRef's no-arg constructor first; the three strings then
     * follow the "table.column", "table.key.label" pattern, e.g. a third value
     * "Pays.Code.Libelle".
     */
    public JoinRef(final String p_nomCompletGranuleNomTable,final String p_nomCompletLibelle,final String p_nomTablePostJoin) {
        this.ownerName = null;
        this.keyField = null;
        this.valueField = null;
        this.targetName=null;
        this.linkField=null;
        this.resultField=null;
        if(p_nomCompletGranuleNomTable!=null) {
            String nomBaseTable,nomChampJointure,nomChampLibelle,nomColLecture;
            String[] tabGranule=p_nomCompletGranuleNomTable.split(separator);
            if(tabGranule.length>1) {
                nomBaseTable=TextUtils2.normalize(tabGranule[0].toLowerCase());
                nomColLecture=TextUtils2.normalize(tabGranule[1].toLowerCase());

                this.dbName=nomBaseTable;
                this.fieldName=nomColLecture;
                if(p_nomCompletLibelle!=null) {
                    tabGranule=p_nomCompletLibelle.split(separator);
                    if(tabGranule.length>2) {
                        nomBaseTable=TextUtils2.normalize(tabGranule[0].toLowerCase());
                        nomChampJointure=TextUtils2.normalize(tabGranule[1].toLowerCase());
                        nomChampLibelle=TextUtils2.normalize(tabGranule[2].toLowerCase());
                        this.ownerName=nomBaseTable;
                        this.keyField=nomChampJointure;
                        this.valueField=nomChampLibelle;
                        // Cas d'une post-jointure
                        if(p_nomTablePostJoin!=null) {
                            // The post-join string is parsed only after the owner string has
                            // parsed into three parts; otherwise the target fields stay null and
                            // getValue returns DEFAULT_VALUE.
                            tabGranule=p_nomTablePostJoin.split(separator);
                            if(tabGranule.length>2) {
                                nomBaseTable=TextUtils2.normalize(tabGranule[0].toLowerCase());
                                nomChampJointure=TextUtils2.normalize(tabGranule[1].toLowerCase());
                                nomChampLibelle=TextUtils2.normalize(tabGranule[2].toLowerCase());
                                this.targetName=nomBaseTable;
                                this.linkField=nomChampJointure;
                                this.resultField=nomChampLibelle;
                            }
                        }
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
        // Every link of the chain must resolve (seven lookups: source, read column, owner source,
        // its two columns, target source, its two columns) or the method falls through to
        // DEFAULT_VALUE.
        final DbRecordDef def=(DbRecordDef)getDatabase();
        if(def!=null) {
            final DbColumn column=def.findColumn(this.fieldName);
            if(column!=null) {
                // source intermediaire de la jointure
                final DbRecordDef ownerSource=findOwnerDb();
                if(ownerSource!=null) {
                    final DbColumn columnId=ownerSource.findColumn(this.keyField);
                    if(columnId!=null) {
                        final DbColumn columnLibelle=ownerSource.findColumn(this.valueField);
                        if(columnLibelle!=null) {
                            // source du resultat final
                            final DbRecordDef resultSource=(DbRecordDef)getSource();
                            if(resultSource!=null) {
                                final DbColumn columnLink=resultSource.findColumn(this.linkField);
                                if(columnLink!=null) {
                                    final DbColumn columnResult=resultSource.findColumn(this.resultField);
                                    if(columnResult!=null) {
                                        WDObjet value=null;
                                        // The owner position is saved before its seek moves the
                                        // current record.
                                        final int savedPosition=ownerSource.savePosition(columnId,0);
                                        final WDObjet keyValue=column.getValeur();
                                        // Only a successful owner seek with a match leads to the
                                        // second lookup.
                                        if(ownerSource.seek(columnId,keyValue,true,true,0L)&&ownerSource.isFound()) {
                                            // la valeur du champ libelle sert de cle pour la source resultat
                                            final int savedResultPosition=resultSource.savePosition(columnLink,0);
                                            // If the owner matches but the target does not, value
                                            // stays null and DEFAULT_VALUE is returned, not an
                                            // empty string.
                                            if(resultSource.seek(columnLink,columnLibelle.getValeur(),true,true,0L)&&resultSource.isFound()) {
                                                value=columnResult.getValeur();
                                            }
                                            // The target's position is restored while the owner is
                                            // still on the found record, before the owner itself
                                            // is restored.
                                            if(savedResultPosition>=0) {
                                                resultSource.goToRecord(savedResultPosition,0);
                                            }
                                        } else if(isEmptyValue(keyValue)) {
                                            // An empty key (null, numeric 0 or "") yields an empty
                                            // string without searching the target.
                                            value=new WDChaine();
                                        }

                                        // The owner's position is restored on every path that
                                        // reached the seek, whether or not a value was found.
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
                }
            }
        }
        return DEFAULT_VALUE;
    }

    /**
     * Uses the same file-then-query order as ColumnRef.getSource, but returns a DbRecordDef so the
     * caller can search and seek without a cast.
     */
    private DbRecordDef findOwnerDb() {
        DbRecordDef r_source=WDHF_Contexte.getInstance().lookupFile(this.ownerName,false);
        if(r_source==null) {
            r_source=WDHF_Contexte.getInstance().findQuery(this.ownerName);
        }
        return r_source;
    }

    /**
     * Constructeur de cette réference.
     * @param p_nomTable
     * @param p_nomColumnLecture
     * @param p_nomTableLibelle
     * @param p_nomChampJointure
     * @param p_nomChampLibelle
     * @param p_nomTableResultat
     * @param p_columnLinkName
     * @param p_columnResultat
     */
    public JoinRef(final String p_nomTable,final String p_nomColumnLecture,final String p_nomTableLibelle,final String p_nomChampJointure,final String p_nomChampLibelle,final String p_nomTableResultat,final String p_columnLinkName,final String p_columnResultat) {
        // Stores all eight names as given, without lowercasing or normalizing.
        this.dbName=p_nomTable;
        this.fieldName=p_nomColumnLecture;
        this.ownerName=p_nomTableLibelle;
        this.keyField=p_nomChampJointure;
        this.valueField=p_nomChampLibelle;
        this.targetName=p_nomTableResultat;
        this.linkField=p_columnLinkName;
        this.resultField=p_columnResultat;
    }

    /**
     * Permet la récupération du nom de la référence.
     * @return nom de cette ref.
     */
    @Override
    protected String buildName() {
        // Adds a third tab-separated segment, e.g.
        // "commande.idclient\tclient.idclient.idpays\tpays.code.libelle".
        return new StringBuffer(this.dbName).append(".").append(this.fieldName).append("\t").append(this.ownerName).append(".").append(this.keyField).append(".").append(this.valueField)
                .append("\t").append(this.targetName).append(".").append(this.linkField).append(".").append(this.resultField).toString();
    }

    /**
     * Retourne la source de données associée à la référence.
     * @return table associée à la ref. ou null si inconnu
     */
    @Override
    public DataSource getSource() {
        // Looks for a file named targetName first, then a query.
        DbRecordDef source=WDHF_Contexte.getInstance().lookupFile(this.targetName,false);
        if(source!=null) {
            return source;
        }
        final RequeteHF requete=WDHF_Contexte.getInstance().findQuery(this.targetName);
        if(requete!=null) {
            return requete;
        }
        return null;
    }

    /**
     * Permet la mise àjour du nom du champs associée à cette référence.
     * @param p_columnResultat String
     */
    @Override
    public void setField(final String p_columnResultat) {
        // Replaces only resultField; active state is tested against the target source with the
        // raw, un-normalized argument.
        this.resultField=TextUtils2.normalize(p_columnResultat.toLowerCase());
        this.setActive(getSource()!=null&&((DbRecordDef)getSource()).findColumn(p_columnResultat)!=null);
        this.cachedName=null;
    }

    @Override
    public void reset() {
        // super.reset clears the names and cached name from ColumnRef and BaseRef; the target
        // names are cleared here.
        super.reset();
        this.targetName = null;
        this.linkField = null;
        this.resultField = null;
    }

    /**
     * Retourne la colonne a laquelle correspond la reference.
     * @return DbElement
     */
    @Override
    public DbElement getField() {
        // Resolves resultField in the target source, the value this reference ultimately returns.
        DbElement d=null;
        final DbRecordDef def=(DbRecordDef)getSource();
        if(def!=null) {
            d=def.findColumn(this.resultField);
        }
        return d;
    }

    /**
     * Permet la récupération du nom du champs associé à cette référence.
     * @return String
     */
    @Override
    public String getFieldName() {
        return this.resultField;
    }

    private static String decode(final char[] toDecode) {
        final int length=toDecode.length;
        for (int i=0;length>i;i++) {
            toDecode[i]=(char) (toDecode[i]^(i%5==0?35:i%5==1?64:i%5==2?126:i%5==3?80:118));
        }
        return new String(toDecode).intern();
    }

    private static char[] toKeyChars(final String p_value) {
        final char[] cars=p_value.toCharArray();
        if(cars.length==1) {
            cars[0]^=118;
        }
        return cars;
    }

    /**
     * Returning true makes BaseRef.pullValue ignore writes through this reference.
     */
    @Override
    public boolean isMultiColumn() {
        return true;
    }
}
