package fr.pcsoft.wdjava.database.hf.sql;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.database.hf.DbColumn;
import fr.pcsoft.wdjava.database.hf.DbDriverBase;
import fr.pcsoft.wdjava.database.hf.DbRecordDef;
import fr.pcsoft.wdjava.database.hf.ISqlBuilder;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Construction des requetes SQL de creation de table et des clauses de recherche.
 */
public class SqlBuilder implements ISqlBuilder
{
	/**
	 * Tableau contenant les fragments de texte utilises pour la construction des requetes SQL.
	 */
	private static final String[] fragments= new String[]{"", ", ", "CREATE TABLE ", "BLOB", " NOT NULL", "TEXT"
			, "INTEGER"
				, "INTEGER PRIMARY KEY AUTOINCREMENT", "REAL"
				, " DEFAULT ", "SELECT * FROM " , " WHERE "," LIMIT "
	};

	/**
	 * Permet la création de la liste des requêtes de création d'une base de donnees.
	 * <br>La première entrée du tableau décrit la table, les suivantes sont les instructions propres aux colonnes
	 * @param p_database {@link DbRecordDef}
	 * @return String[]
	 */
	public final static String[] buildCreateStatements(final DbRecordDef p_database) {
		String r_statements[]=null;
		String requete=null,extraStatement=null;
		DbColumn column=null;
		final Map<String,DbColumn> fields=p_database.getColumns();

		final List<String> buffer=new LinkedList<>();

		requete=p_database.getSqlName(true,null);
		final StringBuffer requeteBuilder=new StringBuffer(fragments[2]).append(requete).append(" (");

		for (final Iterator<DbColumn> iterator=fields.values().iterator();iterator.hasNext();) {
			column=iterator.next();
			if(!column.isVirtual()) {
				requeteBuilder.append(describeColumn(p_database,column)).append(fragments[1]);
			}
			if(column.needsExtraStatement()) {
				extraStatement=DbDriverBase.buildExtraStatement(p_database,column);
				if(extraStatement!=null&&!extraStatement.equals("")) {
					buffer.add(extraStatement);
				}
			}
		}

		requete=requeteBuilder.toString().trim();
		// suppression de la virgule finale
		if(requete.lastIndexOf(',')==(requete.length()-1)) {
			requete=requete.substring(0,requete.length()-1);
		}

		buffer.add(0,requete+")");

		r_statements=buffer.toArray(new String[buffer.size()]);
		return r_statements;
	}

	/**
	 * Permet la création d'une clause SQL.
	 * @param p_nomTableEnMajuscule String
	 * @param p_nomEdition String
	 * @param p_operateur String
	 * @param p_binValeur String
	 * @param p_limite int
	 * @return String
	 */
	public final static String buildClause(final String p_nomTableEnMajuscule,final String p_nomEdition,final String p_operateur,final String p_binValeur,final int p_limite) {
		final StringBuffer buffer=new StringBuffer("");
		buffer.append(fragments[10]).append(p_nomTableEnMajuscule).append(fragments[11])
		.append(p_nomEdition).append(p_operateur).append(p_binValeur);
		if(p_limite>-1) {
			buffer.append(fragments[12]).append(p_limite);
		}

		return buffer.toString();
	}

	/**
	 * Permet d'obtenir le préfixe des clause de requêtes.
	 * @param p_conditionSql String
	 * @return String
	 */
	public final static String withPrefix(final String p_conditionSql) {
		return fragments[0]+p_conditionSql;
	}

	/**
	 * Permet la convertion d'une valeur en fonction de son type.
	 * @param p_binValeur Object
	 * @param p_type int
	 * @return Object
	 */
	public final static Object convertValue(final Object p_binValeur,final int p_type) {
		final Object r_valeur;
		switch(p_type) {
			case 11:
				r_valeur=ValueConverter.convertType11(p_binValeur.toString());
				break;
			case 34:
				r_valeur=ValueConverter.convertType34(p_binValeur.toString());
				break;
			case 14:
				r_valeur=ValueConverter.convertType14(p_binValeur.toString());
				break;
			default :
				r_valeur=p_binValeur;
		}
		return r_valeur;
	}

	/**
	 * Permet la description d'une colonne au sein d'une table de la base de donnees.
	 * @param p_database {@link DbRecordDef}
	 * @param p_column {@link DbColumn} DbColumn
	 * @return String
	 */
	public final static String describeColumn(final DbRecordDef p_database,final DbColumn p_column) {
		final StringBuffer defColumn=new StringBuffer("");
		defColumn.append(p_column.getSqlName(true,null)).append(" ");
		final int type=p_column.getType();
		switch(type) {
			// suivant le type de donnée, on complète par du SQL
			case 28:
			case 30:
				defColumn.append(fragments[3]);
				break;
			case 2:
			case 11:
			case 12:
			case 14:
			case 17:
			case 29:
			case 34:
			case 35:
			case 39:
			case 40:
				defColumn.append(fragments[5]);
				break;
			case 3:
			case 4:
			case 5:
			case 9:
			case 25:
			case 26:
			case 27:
			case 36:
			case 37:
				defColumn.append(fragments[6]);
				break;
			case 24:
			case 38:
				defColumn.append(fragments[7]);
				break;
			case 6:
			case 7:
			case 41:
				defColumn.append(fragments[8]);
				break;
			default :
				break;
			// l'ensemble des autres types ne modifient pas la chaîne
		}

		if(p_column.getDefaultValue()!=null&&!p_column.isDefaultIgnored()) {
			defColumn.append(fragments[9]).append(p_database.getSqlDriver().formatValue(p_column,p_column.getDefaultValue(),0));
		} else if(p_column.isMandatory()) {
			defColumn.append(fragments[4]);
		}
		return defColumn.toString();
	}

	/**
	 * Permet la création d'une clause SQL avec deux bornes.
	 * @param p_table String
	 * @param p_nomEdition String
	 * @param p_operateur String
	 * @param p_binValeur String
	 * @param p_debut long
	 * @param p_nbRecord long
	 * @param p_cleRecherche String
	 * @param p_acceptEmptyStringAsNull boolean
	 * @return String
	 */
	public final static String buildRangeClause(final String p_table,final String p_nomEdition,final String p_operateur,final String p_binValeur,final long p_debut,final long p_nbRecord,final String p_cleRecherche,final boolean p_acceptEmptyStringAsNull) {
		return new StringBuffer("").append(fragments[10]).append(p_table).append(fragments[11]).append(p_nomEdition).append(p_operateur)
								.append(p_binValeur).append(fragments[12]).append(p_debut).append(fragments[1]).append(p_nbRecord).toString();
	}

	/**
	 * Methode permettant le decodage d'une chaine de caractere.
	 * @param p_value chaine de caractere a convertir
	 * @return String chaine decodee
	 */
	private static String decode(final char[] p_value) {
		final int length=p_value.length;
		for (int i=0;length>i;i++) {
			p_value[i]=(char) (p_value[i]^(i%5==0?114:i%5==1?40:i%5==2?111:i%5==3?66:12));
		}
		return new String(p_value).intern();
	}

	private static char[] toKeyChars(final String p_value) {
		final char[] cars=p_value.toCharArray();
		if(cars.length==1) {
			cars[0]^=12;
		}
		return cars;
	}
}
