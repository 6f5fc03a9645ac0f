/*
 * Models a query over HF files whose SQL text comes either from the caller or from a query
 * descriptor. setSqlText keeps the text without its "--" lines and creates one parameter object
 * per parameter found. execute then analyses the SQL if needed: it replaces literals with a token,
 * picks the connection from the target file and, for a SELECT, reads the FROM aliases and builds
 * columns from the SELECT list. It then either generates SQL from the descriptor or substitutes
 * parameter values, and runs the SQL natively through the driver or as a statement through the SQL
 * driver. aliasToFile, fieldNames, extraFields, selectMarker and currentSql carry the analysis
 * into rewriteSql, buildSql, getLinkedColumns and getPrimaryRecord, and reset clears them again.
 */
package fr.pcsoft.wdjava.database.hf.requete;

import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.core.NameFormatter;
import fr.pcsoft.wdjava.core.WDIndirection;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.Dependencies;
import fr.pcsoft.wdjava.core.application.ConfigKey;
import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.application.Settings;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.database.DbRubrique;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;
import fr.pcsoft.wdjava.core.utils.TextUtils2;
import fr.pcsoft.wdjava.database.hf.DbColumn;
import fr.pcsoft.wdjava.database.hf.DbDriverBase;
import fr.pcsoft.wdjava.database.hf.DbElement;
import fr.pcsoft.wdjava.database.hf.DbRecordDef;
import fr.pcsoft.wdjava.database.hf.ResultColumn;
import fr.pcsoft.wdjava.database.hf.SqlSplitter;
import fr.pcsoft.wdjava.database.hf.WDHF_Connexion;
import fr.pcsoft.wdjava.database.hf.WDHF_Contexte;
import fr.pcsoft.wdjava.database.hf.WDHF_Manager;
import fr.pcsoft.wdjava.database.hf.requete.parsing.RequeteDescriptor;
import fr.pcsoft.wdjava.database.hf.requete.parsing.WDDescRequeteWDR;
import fr.pcsoft.wdjava.jni.WDJNIException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Requête HF construite soit à partir d'un code SQL, soit à partir d'un
 * descripteur de requête.
 */
@Dependencies(classes = WDAPIHF.class)
public class RequeteHF
	extends DbRecordDef
{
	/**
	 * Query type codes returned by getQueryType. findDatabase uses them to choose the keyword that
	 * precedes the file name. QRY_SELECT is the default for any text not recognised as another
	 * kind.
	 */
	private static final int QRY_SELECT		= 1;
	private static final int QRY_UPDATE		= 2;
	private static final int QRY_INSERT		= 3;
	private static final int QRY_DELETE		= 4;
	private static final int QRY_CREATE		= 5;
	private static final int QRY_ALTER		= 6;
	private static final int QRY_DROP		= 7;
	private static final int QRY_OTHER		= 8;

	/**
	 * Matcher from the last check for unreplaced parameter tokens in replaceParameters. It is
	 * static, so all instances share it.
	 */
	private static Matcher lastMatcher;

	/**
	 * Jeton substitué aux chaînes littérales du code SQL.
	 */
	private static final String sentinel;

	/**
	 * Jeton substitué aux variables du code SQL.
	 */
	private static final String variableToken;

	/**
	 * Message keys, SQL keywords and regular expression sources, read by position. The lazy
	 * pattern getters compile entries 7, 17, 18, 25 to 28, 40 to 42 and 44.
	 */
	private static final String[] strings;

	/**
	 * Each pattern stays null until its getter or computeExpressionType first needs it. It is then
	 * compiled once, case-insensitive and with DOTALL.
	 */
	private static Pattern tokenPattern;
	private static Pattern fromPattern;
	private static Pattern selectPattern;
	private static Pattern fieldListPattern;
	private static Pattern quotedPattern;
	private static Pattern joinPattern;
	private static Pattern fieldPattern;
	private static Pattern columnPattern;
	private static Pattern aggregatePattern;
	private static Pattern literalPattern;
	private static Pattern variablePattern;

	/**
	 * Read once when the class loads. When true, generateSql logs each SQL text produced from a
	 * descriptor.
	 */
	private static boolean debugEnabled;

	/**
	 * Code SQL dont les chaînes littérales ont été remplacées par un jeton.
	 */
	private String strippedSql;

	/**
	 * SQL kept by setSqlText, with every line that starts with "--" removed. execute and reset
	 * copy it back into currentSql, so substitutions from an earlier run never build up.
	 */
	private String originalSql;

	/**
	 * SQL that is actually sent to the driver. execute replaces it with the descriptor's generated
	 * SQL or with the text after parameter substitution.
	 */
	private String currentSql;

	/**
	 * Référence à l'objet descripteur de la requête (si la requête est définie par un descripteur).
	 */
	private RequeteDescriptor descriptor;

	/**
	 * Indique si la requête a été exécutée.
	 */
	private boolean executed			= false;

	/**
	 * Table de correspondance entre les alias des fichiers et les noms des fichiers.
	 */
	private LinkedHashMap<String,String> aliasToFile = new LinkedHashMap<>();

	/**
	 * Indique si la clause SELECT a été analysée.
	 */
	private boolean parsed				= false;

	/**
	 * Set from isQuoted(currentSql) at the end of parseFromClause. When true, buildSql wraps
	 * currentSql as it is instead of passing it through rewriteSql.
	 */
	private boolean sqlRewritten		= false;

	/**
	 * Marqueur précédant la liste de champs sélectionnés par la requête.
	 */
	private String selectMarker			= "";

	/**
	 * Number of SELECT-list entries that parseFieldList matched to a known column.
	 * getPrimaryRecord builds a composite key in native mode when this count is above one.
	 */
	private int matchedCount			= 0;

	/**
	 * First SELECT entry matched to a column, or the ORDER BY column chosen from the descriptor.
	 * parseFieldList adds its linked columns that are not selected to extraFields.
	 */
	private DbColumn primaryField		= null;

	/**
	 * Set by buildSql and cleared by the next formatColumnList call, so it lasts for one
	 * column-list request. While it is set, getLinkedColumns uses the base behaviour for any
	 * record other than primaryField.
	 */
	private boolean suppressOutput		= false;

	/**
	 * Rubriques de l'enregistrement primaire à ajouter à la clause SELECT.
	 */
	private ArrayList<String> extraFields	= new ArrayList<>();
	/**
	 * Lower-case, normalised names of the matched SELECT columns, followed by those of
	 * extraFields. getLinkedColumns turns them back into columns in this order.
	 */
	private ArrayList<String> fieldNames	= new ArrayList<>();

	/**
	 * Cleared at each execute and reset. refreshResultFlag sets it.
	 */
	private boolean failed				= false;

	/**
	 * Liste des paramètres de la requête.
	 * <br>La clé est le nom du paramètre en minuscules et sans accents.
	 */
	private LinkedHashMap<String,RequeteParameter> parameters = null;

	/**
	 * Fills the string table and the two tokens and leaves every pattern uncompiled. The debug
	 * flag is read from settings only once, here.
	 */
	static
	{
		String[] texts = new String[45];
		sentinel = "#LIT#";
		variableToken = "#var#";
		texts[0] = "ERR_REQUETE_SQL";
		texts[1] = "EXPRESSION";
		texts[2] = "ERR_SELECT_INVALIDE";
		texts[3] = "ERR_REQUETE_SANS_RUBRIQUE";
		texts[4] = "CLE_COMPOSEE";
		texts[5] = "INVISIBLE";
		texts[6] = "SELECT ";
		texts[7] = "\\sFROM\\s+(.+?)(\\s+WHERE\\s|\\s+GROUP\\s+BY\\s|\\s+ORDER\\s+BY\\s|\\s+HAVING\\s|\\s+LIMIT\\s|\\s*;|\\s*$)";
		texts[8] = ") AS ";
		texts[9] = "^CREATE\\s.*";
		texts[10] = "DELETE";
		texts[11] = "SELECT";
		texts[12] = "INSERT";
		texts[13] = "^ALTER\\s.*";
		texts[14] = "^(GRANT|REVOKE|TRUNCATE|LOCK|UNLOCK)\\s.*";
		texts[15] = "^DROP\\s.*";
		texts[16] = "UPDATE";
		texts[17] = "^\\s*([^.\\s(]+)(\\s*\\.\\s*([^.\\s(]+))?(\\s.*)?$";
		texts[18] = "^\\s*(SELECT)(\\s+(DISTINCT\\s+)?)(.+?)\\s+FROM\\s+(.+)$";
		texts[19] = "'%";
		texts[20] = "%";
		texts[21] = "([\\w.]+)\\s*(=|<>|<=|>=|<|>|\\sLIKE)\\s*%1";
		texts[22] = "%'";
		texts[23] = "%";
		texts[24] = "ERR_PARAMETRE_NON_REMPLACE";
		texts[25] = "(\\{[^}#][^}]*\\})(.?)";
		texts[26] = "^(.+?)(\\s+(AS\\s+)?)(\\w+)(\\s*)$";
		texts[27] = "^(SUM|MIN|MAX)\\s*\\(\\s*([\\w.]+)\\s*\\)$";
		texts[28] = "^(COUNT|AVG|SUM)\\s*\\(|^[-+]?[0-9.]+$|[-+*/]";
		texts[29] = "ERR_FICHIER_INCONNU";
		texts[30] = "TABLE ";
		texts[31] = "FROM ";
		texts[32] = "TABLE ";
		texts[33] = "INTO ";
		texts[34] = "\n";
		texts[35] = "--";
		texts[36] = "ERR_REQUETE_MULTI_FICHIER";
		texts[37] = "ERR_REQUETE_NON_EXECUTEE";
		texts[38] = "ERR_RUBRIQUE_INCONNUE";
		texts[39] = "Alias de fichier absent";
		texts[40] = "\\{[^}#][^}]*\\}";
		texts[41] = "\\s+(?:INNER\\s+|LEFT\\s+(?:OUTER\\s+)?|RIGHT\\s+(?:OUTER\\s+)?|FULL\\s+(?:OUTER\\s+)?|CROSS\\s+)?JOIN\\s+";
		texts[42] = "^\\s*\\((SELECT)(.*)\\)";
		texts[43] = " ON ";
		texts[44] = "SELECT\\s+(.+?)\\s+(FROM)\\s";
		strings = texts;
		tokenPattern = null;
		fromPattern = null;
		selectPattern = null;
		fieldListPattern = null;
		quotedPattern = null;
		joinPattern = null;
		fieldPattern = null;
		columnPattern = null;
		aggregatePattern = null;
		literalPattern = null;
		variablePattern = null;
		debugEnabled = Settings.getBoolean(ConfigKey.DEBUG, "requete", false);
	}

	@Override
	public void release()
	{
		// The base class is released first. Each parameter is then released before the map is
		// dropped.
		super.release();
		originalSql = null;
		currentSql = null;

		LinkedHashMap<String,RequeteParameter> map = parameters;
		if(map!=null)
		{
			for(RequeteParameter param : map.values())
			{
				if(param!=null)
				{
					param.release();
				}
			}
			parameters.clear();
			parameters = null;
		}

		// These collections become null, and reset checks for null before clearing them. Methods
		// that call fieldNames.clear() or aliasToFile.values() directly will fail after a release.
		aliasToFile 	= null;
		extraFields 	= null;
		fieldNames 		= null;

		descriptor = null;
	}

	/**
	 * Extrait la liste des champs de la clause SELECT et complète la liste
	 * par les rubriques de l'enregistrement primaire non sélectionnées.
	 *
	 * @param sql String Code SQL à parser.
	 */
	private DbColumn parseFieldList(String sql) throws WDException
	{
		// Always returns null. Its results are side effects: parsed, selectMarker, fieldNames,
		// extraFields, primaryField and matchedCount. Example: "SELECT a.Nom, Prix AS P FROM T"
		// sets selectMarker to "SELECT a.Nom, Prix AS P". The entries "a.Nom" and " Prix AS P"
		// then give the field names "Nom" and "Prix", with the alias "AS P" for the second.
		String fieldGroup;
		String fieldName;
		String fieldAlias;

		primaryField = null;
		this.matchedCount = 0;
		this.parsed = false;
		this.fieldNames.clear();
		this.extraFields.clear();
		ArrayList<String> sentFields = new ArrayList<>();
		Matcher fieldListMatcher = getFieldListPattern().matcher( sql );
		// With no "SELECT ... FROM" in the text, parsed stays false. getLinkedColumns and
		// formatColumnList then fall back to the base class.
		if(!fieldListMatcher.find() || fieldListMatcher.groupCount()<=1)
		{
			return null;
		}

		this.parsed = true;
		fieldGroup = fieldListMatcher.group( 1 );
		this.selectMarker = strings[6]+fieldGroup;
		// A plain comma split, which ignores parentheses, unlike splitArguments. "COUNT(a, b)"
		// yields "COUNT(a", which the column pattern rejects, and " b)", which matches no column.
		String fieldArray[] = fieldGroup.trim().split( "," );

		for( int inx = 0; inx<fieldArray.length; inx++ )
		{
			fieldGroup = fieldArray[inx];
			Matcher columnMatcher = getColumnPattern().matcher( fieldGroup );
			if( !columnMatcher.find() || columnMatcher.groupCount()<4 )
			{
				continue;
			}
			// Group 1 is the first word and group 3 the part after a dot, so "c.Nom" gives "Nom".
			// Group 4 is any trailing text, and it becomes the alias after the first space.
			fieldName = columnMatcher.group( 1 ).trim();
			if( columnMatcher.group( 3 )!=null )
			{
				fieldName = columnMatcher.group( 3 ).trim();
			}
			if( columnMatcher.group( 4 )!=null )
			{
				fieldName += " "+columnMatcher.group( 4 ).trim();
			}
			int nPosIn;
			nPosIn = fieldName.indexOf( ' ' );
			if( nPosIn>0 )
			{
				fieldAlias = fieldName.substring( nPosIn ).trim();
				fieldName = fieldName.substring( 0, nPosIn );
			}
			else
			{
				fieldAlias = "";
			}
			// If the plain name lookup fails, each column's qualified name is compared with the
			// name through TextUtils2.compare.
			DbColumn curField = findColumn(fieldName );
			if( curField==null )
			{
				for( DbColumn val : columns.values() )
				{
					if( TextUtils2.compare(val.getQualifiedName(false, null), fieldName, 20 )==0 )
					{
						curField = val;
						break;
					}
				}
			}
			if( curField!=null )
			{
				// An entry written like "Nom INVISIBLE" hides the column instead of giving it an
				// alias.
				if( fieldAlias.equalsIgnoreCase( strings[5] ) )
				{
					curField.setVisible( false );
				}
				if( primaryField==null )
				{
					primaryField = curField;
				}
				this.matchedCount++;
				// sentFields keeps the original-case names so that the loop below can tell which
				// linked columns the SELECT already contains.
				sentFields.add( curField.getName() );
				fieldName = curField.getName().toLowerCase();
				fieldName = TextUtils2.normalize( fieldName );
				this.fieldNames.add( fieldName );
			}
		}
		// Linked columns of the first matched column that are missing from the SELECT go into
		// extraFields and fieldNames. rewriteSql can later append them to the SELECT list.
		if( primaryField!=null )
		{
			Object[] record = super.getLinkedColumns(primaryField );
			for( int inx = 0; inx<record.length; inx++ )
			{
				DbColumn curField = (DbColumn)record[inx];
				if( !sentFields.contains( curField.getName() ) )
				{
					fieldName = curField.getName().toLowerCase();
					fieldName = TextUtils2.normalize( fieldName );
					this.extraFields.add( fieldName );
					this.fieldNames.add( fieldName );
				}
			}
		}
		return null;
	}

	/**
	 * Exécute le code SQL soumis.
	 *
	 * @param connectionId Référence de la connexion à utiliser.
	 * @param fetchSize Nombre de lignes à ramener.
	 * @param load Indique s'il faut charger les rubriques du résultat dans la requête.
	 * @param argList Valeurs des paramètres de la requête.
	 * @return boolean Valeur de vérité.
	 */
	private boolean executeQuery(long connectionId, int fetchSize, boolean load, WDObjet[] argList )
	{
		try
		{
			// An openQuery result of -1 means no query handle, so the method returns false without
			// running anything.
			queryId = getDriver().openQuery(getName());
			if(queryId==-1L) return false;

			boolean ok;
			try
			{
				// Sous Android, une requête issue d'un fichier WDR reçoit ses paramètres à part.
				if(PlatformUtils.getPlatform() == Platform.ANDROID
						&& descriptor!=null
						&& !TextUtils2.isEmpty(descriptor.getNomFichierWDR()))
				{
					// Under Android, a query from a WDR file sends its argument values to the
					// driver and does not send SQL text.
					ok = getDriver().executeWithArguments(this.getContextId(), connectionId, fetchSize, argList );
				}
				else
				{
					ok = getDriver().executeSql(this.getContextId(), connectionId, fetchSize, this.currentSql );
				}
			}
			catch(WDJNIException jniEx)
			{
				// A JNI failure during execution is handled here and turns into ok=false. The
				// handleError call below then runs as well.
				WDHF_Manager.handleException(jniEx,getDriver());
				ok = false;
			}

			if(!ok)
			{
				WDHF_Manager.handleError(getDriver());
			}
			else
			{
				if(load)
				{
					// Existing columns are cleared only when the context already registers a query
					// under this name. In other cases, addColumn ignores result columns whose
					// names are already present.
					if(WDHF_Contexte.getInstance().findQuery(getName())!=null)
					{
						this.columns.clear();
					}

					// Récupère la liste des rubriques du result set.
					ResultColumn av_rubriquesResultat[] = getDriver().getResultColumns(queryId);

					DbColumn curField;
					DbRecordDef database;

					for(int i=0; i<av_rubriquesResultat.length; ++i)
					{
						ResultColumn rubriqueCourante = av_rubriquesResultat[i];
						String nomFichier = rubriqueCourante.getFileName();
						String nomRubrique = rubriqueCourante.getName();
						String originalName = rubriqueCourante.getOriginalName();

						// S'il s'agit d'une rubrique de fichier, on clone la rubrique du fichier.
						database = WDHF_Contexte.getInstance().findFileByPhysicalName(nomFichier);
						curField = null;
						if(database!=null)
						{
							// The file column is looked up by original name when the driver gives
							// one, otherwise by the result name. A column that is already a result
							// column is not cloned, and a new result column is built for it.
							String searchName = !TextUtils2.isEmpty(originalName) ? originalName : nomRubrique;
							DbColumn fileField = database.findColumn(searchName);
							if(fileField!=null)
							{
								if(!fileField.isResult())
								{
									curField = fileField.copy();
									curField.setColumnName(nomRubrique);
									curField.setFileName(database.getName());
								}
							}
						}

						// Sinon il s'agit d'une rubrique résultat.
						if(curField==null)
						{
							curField = new DbColumn(nomRubrique, rubriqueCourante.getType());
						}

						// For "SELECT Nom AS N", the result name is "N" and the original name is
						// "Nom", so the column records "Nom" as its source name.
						if(!TextUtils2.isEmpty(originalName) && !nomRubrique.equalsIgnoreCase(originalName))
						{
							curField.setSourceName(originalName);
						}

						// Il faut lier la rubrique au fichier qui la contient directement
						// ou via une jointure
						curField.setLinkedFile( rubriqueCourante.getLinkedFile() );

						addColumn(curField);
					}

					// Runs after all result columns exist, so parseFieldList can resolve the
					// SELECT entries against them.
					parseFieldList( currentSql );
				}
			}

			return ok;
		}
		catch(WDJNIException jniEx)
		{
			WDHF_Manager.handleException(jniEx,getDriver());
		}
		return false;
	}

	/**
	 * Effectue un parsing rapide des fichiers, de la clause SELECT et des jointures.
	 *
	 * @param sql Code SQL de la requête.
	 * @param fetchSize Nombre max de lignes à ramener.
	 * @param argList Liste des arguments.
	 */
	private void parseFromClause(String sql, int fetchSize, WDObjet[] argList)
	{
		// Only the local copy of sql changes here. currentSql keeps its parameter tokens for
		// replaceParameters.
		WDHF_Contexte context = WDHF_Contexte.getInstance();

		if( descriptor==null )
		{
			// Remplace les variables par un jeton spécial.
			while(true)
			{
				// Each pass replaces the first brace token with "#var#", which contains no braces,
				// so the loop ends when no token is left. Example: "FROM {pTab} WHERE X={p}"
				// becomes "FROM #var# WHERE X=#var#".
				Matcher variableMatcher = getVariablePattern().matcher( sql );
				if(!variableMatcher.find() || variableMatcher.groupCount()<=1)
				{
					break;
				}
				sql = sql.substring( 0, variableMatcher.start(1) )+variableToken+sql.substring( variableMatcher.end(1) );
			}

			registerAliases(sql);
		}
		else
		{
			// Requête définie par un descripteur : les fichiers et leurs alias sont connus.
			int index = 0;
			// File names are read from index 0 upward and the loop stops at the first empty name.
			// Keys and values are stored lower-case and normalised, as registerAliases does.
			for(String fileName = descriptor.getNomFichier(0);!TextUtils2.isEmpty(fileName); fileName = descriptor.getNomFichier(index))
			{
				String alias = descriptor.getAliasFichier(index);

				DebugLog.assertNotNull(alias, strings[39]);

				fileName = TextUtils2.normalize(fileName.toLowerCase());
				alias = TextUtils2.normalize(alias.toLowerCase());

				aliasToFile.put(alias, fileName);
				index++;
			}
		}

		// parseSelectList must run first because it creates the columns that parseFieldList then
		// matches by name.
		if(!this.isNative())
		{
			for( Object trueName : aliasToFile.values() )
			{
				context.getFile(trueName.toString()).prepare((String)null, 3);
			}

			parseSelectList(sql);
			parseFieldList(sql);

			// Records whether the current SQL starts with a parenthesised SELECT. buildSql reads
			// this flag to decide whether to rewrite the SQL.
			this.sqlRewritten = isQuoted(this.currentSql);
		}
	}

	/**
	 * Remplace les paramètres de la requête par leur valeur dans le code SQL.
	 *
	 * @param driver Driver à utiliser pour la mise en forme.
	 * @param paramsSection Valeurs des paramètres de la requête.
	 */
	private void replaceParameters( DbDriverBase driver, Map<String, WDObjet> paramsSection )
	{
		int inx = 0;
		// A parameter whose value is null is skipped. Its token then remains, and the check at the
		// end raises ERR_PARAMETRE_NON_REMPLACE.
		for( String standardName : paramsSection.keySet() )
		{
			WDObjet param = paramsSection.get( standardName );
			if( param!=null )
			{
				String value = param.getString();
				String target = "{"+standardName+"}";
				String candidate = strings[23]+"{"+standardName+"}"+strings[20];
				// Percent signs next to the token become part of a quoted LIKE value, and
				// apostrophes in the value are doubled. With value O'Neil, "%{p}%" becomes
				// "'%O''Neil%'", "%{p}" becomes "'%O''Neil'" and "{p}%" becomes "'O''Neil%'".
				if( currentSql.contains( candidate ) )
				{
					value = strings[19]+value.replace("'", "''")+strings[22];
					target = candidate;
				}
				else
				{
					candidate = strings[23]+"{"+standardName+"}";
					if( currentSql.contains( candidate ) )
					{
						value = strings[19]+value.replace("'", "''")+"'";
						target = candidate;
					}
					else
					{
						candidate = "{"+standardName+"}"+strings[20];
						if( !currentSql.contains( candidate ) )
						{
							target = "{"+standardName+"}";
							// A numeric value goes in unquoted, so "Prix > {p}" with 12 gives
							// "Prix > 12". Any other value is quoted, unless the formatting below
							// applies.
							if( !param.isNumerique() )
							{
								if( !isNative() )
								{
									boolean textToken = true;
									// Si le paramètre est comparé à une rubrique, sa valeur est mise en forme par le driver.
									Pattern paramPattern = Pattern.compile( TextUtils2.format( strings[21],
																			new String[] { Pattern.quote( target ) } ),
																			Pattern.CASE_INSENSITIVE | Pattern.DOTALL );
									Matcher mainMatcher = paramPattern.matcher( strippedSql );
									if( mainMatcher.find() && mainMatcher.groupCount()>1 )
									{
										String physName = mainMatcher.group( 1 );
										if( physName!=null )
										{
											DbColumn column = (DbColumn)WDIndirection.get2( physName, 6 );
											if( column!=null && column.needsFormatting() )
											{
												value = driver.formatValue( column, column.convertValue(param), 0 );
												textToken = false;
											}
										}
									}
									if( textToken )
									{
										value = "'"+value.replace("'", "''")+"'";
									}
								}
								else
								{
									value = "'"+value.replace("'", "''")+"'";
								}
							}
						}
						else
						{
							value = "'"+value.replace("'", "''")+strings[22];
							target = candidate;
						}
					}
				}
				// Replaces the chosen target, either the bare token or the token with its percent
				// signs, in currentSql.
				currentSql = TextUtils2.replace( currentSql, target, value );
			}
			inx++;
		}
		// Vérifie qu'il ne reste pas de jeton de paramètre non remplacé.
		lastMatcher = getTokenPattern().matcher( currentSql );
		if( lastMatcher.find() )
		{
			WDErreurManager.raiseError(Messages.getBundleText(strings[24]));
		}
	}

	/**
	 * Découpe une liste d'expressions séparées par des virgules, en ignorant
	 * les virgules situées entre parenthèses.
	 * @param txt String Code à analyser.
	 * @return Object[] Expressions extraites.
	 */
	private Object[] splitArguments(String txt)
	{
		// Splits only on commas outside parentheses, and the pieces are not trimmed. "a, SUM(b,c)
		// AS s" gives "a" and " SUM(b,c) AS s". A trailing empty piece is dropped, but an empty
		// piece in the middle is kept: "a,,b" gives "a", "" and "b".
		ArrayList<String> fields = new ArrayList<>();
		StringBuffer strField = new StringBuffer();
		char car;
		int parCount = 0;
		for(int i=0; i<txt.length(); i++)
		{
			car = txt.charAt(i);
			switch(car)
			{
			case '(':
				parCount++;
				strField.append(car);
				break;
			case ')':
				parCount--;
				strField.append(car);
				break;
			case ',':
				if(parCount==0)
				{
					fields.add(strField.toString());
					strField = new StringBuffer();
				}
				else
				{
					strField.append(car);
				}
				break;
			default:
				strField.append(car);
				break;
			}
		}
		if(!strField.toString().equals(""))
		{
			fields.add(strField.toString());
		}
		return fields.toArray();
	}

	/**
	 * Exécute la requête.
	 *
	 * @param connexionName Nom de la connexion (chaîne vide pour la déterminer à partir du fichier).
	 * @param fetchSize Nombre de lignes à ramener.
	 * @param argList Valeurs des paramètres de la requête.
	 * @param keepResult Indique s'il faut conserver l'analyse d'une requête déjà exécutée.
	 * @return boolean Valeur de vérité.
	 */
	public boolean execute(String connexionName, int fetchSize, WDObjet[] argList, boolean keepResult) throws WDException
	{
		// Starting each run from originalSql means getQueryType and the substitutions below always
		// work on unmodified text.
		currentSql = originalSql;

		int nQueryType = getQueryType();
		failed = false;

		boolean isEmpty = connexionName.equals("");
		WDObjet[] values = null;
		primaryRecord = null;
		// When keepResult is set on a query already executed, the earlier analysis is kept:
		// aliases, columns and connection. Only parameter substitution and execution run again.
		if( !keepResult || !executed )
		{
			if(this.executed)
			{
				this.reset( false );
			}
			// findDatabase and replaceParameters both read this literal-free copy. It must be
			// computed before either of them runs.
			strippedSql = stripQuotes();

			// An empty connection name means the connection is taken from the file the SQL
			// targets.
			if( isEmpty )
			{
				DbRecordDef database = findDatabase(nQueryType,null);
				setDefaultConnexionName(database!=null?database.getConnexion().getString():"");
			}
			else
			{
				setConnexionName( connexionName );
			}

			if( nQueryType==QRY_SELECT )
			{
				parseFromClause( currentSql, fetchSize, argList );
			}
		}

		DbDriverBase driver = getSqlDriver();
		Map<String, WDObjet> params;
		// Values are matched to parameters by declaration order. With parameters p1 and p2 and
		// argList [x], p1 gets x and p2 gets its stored value or null. A SQL NULL value also
		// becomes null and is therefore not substituted.
		if( parameters==null || parameters.size()<=0 )
		{
			params = null;
		}
		else
		{
			params = new LinkedHashMap<>( parameters.size() );
			int index = 0;
			for( RequeteParameter parameter : parameters.values() )
			{
				WDObjet value;
				if( argList!=null && index<argList.length && argList[index]!=null )
				{
					value = argList[index];
				}
				else if( parameter.hasValue() )
				{
					value = parameter.getValeur();
				}
				else
				{
					value = null;
				}
				if( value!=null && value.isValeurNull() )
				{
					value = null;
				}
				params.put( parameter.getName(), value );
				index++;
			}
		}

		boolean nativeMode = isNative();
		String wdrFile = descriptor!=null ? descriptor.getNomFichierWDR() : null;
		// Sous Android, une requête native issue d'un fichier WDR reçoit ses paramètres à l'exécution.
		if( !nativeMode || TextUtils2.isEmpty( wdrFile ) || PlatformUtils.getPlatform()!=Platform.ANDROID )
		{
			// SQL generated from the descriptor has priority. Token substitution runs only when
			// the descriptor produces nothing.
			String sql = descriptor!=null ? generateSql( driver, descriptor, params ) : null;
			if( !TextUtils2.isEmpty( sql ) )
			{
				currentSql = sql;
			}
			else if( params!=null )
			{
				replaceParameters( driver, params );
			}
		}

		WDHF_Connexion connexion = findConnexion( "", true, false );
		boolean ok;
		if( nativeMode )
		{
			// The connection handle is passed only when a connection name was given. Otherwise 0
			// is sent.
			long connectionId = 0L;
			if( !isEmpty )
			{
				connectionId = connexion.getHandle();
			}
			boolean load = nQueryType==QRY_SELECT;
			if( params!=null )
			{
				// The array follows the parameter order, and it may contain null entries.
				values = params.values().toArray( new WDObjet[0] );
			}
			ok = executeQuery( connectionId, fetchSize, load, values );
			setLoaded( ok );
		}
		else
		{
			// A non-native query runs as a statement, and failures are reported through the
			// connection. Columns are refreshed only when the context knows a query under this
			// name.
			ok = connexion.getSqlDriver().executeStatement( currentSql, false );
			if( !ok )
			{
				reportConnexionError( connexion, getName() );
			}
			setLoaded( false );
			setOpen( true );
			if( WDHF_Contexte.getInstance().findQuery(getName())!=null )
			{
				refreshColumns();
			}
		}
		// Parameters are recreated after every run, so values stored in them do not carry over to
		// the next execution.
		refreshParameters();
		this.executed = ok;
		return ok;
	}

	/**
	 * Libère la requête et réinitialise son état.
	 */
	@Override
	public boolean closeQuery()
	{
		// Only a native query has a driver handle to release. Parameters are recreated and every
		// piece of analysis state is cleared.
		boolean ok = this.isNative() ? releaseNative() : true;
		this.refreshParameters();
		this.reset(true);
		return ok;
	}

	/**
	 * Fabrique une requête à partir de cette requête.
	 * @return Objet Requête créée.
	 */
	@Override
	protected DbRecordDef createInstance( String name )
	{
		// The copy keeps the connection name and options. A descriptor is shared, and it is
		// assigned before setSqlText with its own original SQL, so setSqlText keeps it.
		RequeteHF d = new RequeteHF(name);
		d.setConnexionName( this.connexionName );
		d.setConnexionOptions( this.connexionOptions );
		if(descriptor!=null)
		{
			d.descriptor = descriptor;
			d.setSqlText( descriptor.getCodeSQLOriginal() );
			return d;
		}
		d.setSqlText( originalSql );
		return d;
	}

	private static final Pattern getVariablePattern()
	{
		// Matches a brace token whose first character is neither "#" nor "}". Group 2 is the
		// single character that follows it.
		if(variablePattern==null)
		{
			variablePattern = Pattern.compile( strings[25], Pattern.CASE_INSENSITIVE | Pattern.DOTALL );
		}
		return variablePattern;
	}

	private static final Pattern getQuotedPattern()
	{
		if(quotedPattern==null)
		{
			// Matches SQL that begins with a parenthesised SELECT.
			quotedPattern = Pattern.compile( strings[42], Pattern.CASE_INSENSITIVE | Pattern.DOTALL );
		}
		return quotedPattern;
	}

	/**
	 * Analyse la clause SELECT pour déterminer les rubriques de la requête.
	 *
	 * @param sql Code SQL de la requête.
	 * @throws WDException
	 */
	private void parseSelectList(String sql) throws WDException
	{
		// The select pattern's groups are SELECT, the spacing with an optional DISTINCT, DISTINCT
		// itself, the field list and the rest after FROM. Text without "SELECT ... FROM" raises
		// ERR_REQUETE_SQL followed by ERR_SELECT_INVALIDE.
		sql = sql.trim();
		Matcher selectMatcher = getSelectPattern().matcher( sql );
		if( !selectMatcher.find() || selectMatcher.groupCount()<=4 )
		{
			WDErreurManager.raiseError(Messages.getBundleText(strings[0],getName())+"\n"
					+Messages.getBundleText(strings[2]));
			return;
		}

		// clauseCount numbers the unaliased computed expressions, which get the names EXPRESSION1,
		// EXPRESSION2 and so on.
		Object fieldArray[] = splitArguments(selectMatcher.group( 4 ).trim());
		int clauseCount = 1;
		for( int inx = 0; inx<fieldArray.length; inx++ )
		{
			String dispSection = fieldArray[inx].toString().trim();
			String alias;
			// The field pattern splits off a final word alias, with or without AS. "SUM(Prix) AS
			// Total" gives "SUM(Prix)" and "Total", and "Nom Prenom" gives "Nom" and "Prenom".
			// "a.Nom" contains no whitespace, so it has no alias.
			Matcher fieldMatcher = getFieldPattern().matcher( dispSection );
			boolean found = fieldMatcher.find();
			if( !found || fieldMatcher.groupCount()<5 || fieldMatcher.group( 4 )==null )
			{
				alias = "";
			}
			else
			{
				dispSection = fieldMatcher.group( 1 ).trim();
				alias = fieldMatcher.group( 4 ).trim();
			}

			Matcher columnMatcher = getColumnPattern().matcher( dispSection );
			Object rc;
			if( !isNumeric(dispSection) )
			{
				boolean columnFound = columnMatcher.find();
				boolean enoughGroups = columnMatcher.groupCount()>=4;
				// For a prefixed name such as "c.Nom", the prefix is resolved through aliasToFile
				// and the column is copied from that file. If that file has no such column, rc is
				// null and nothing is added. An unknown prefix makes the entry a computed
				// expression.
				if( (columnFound & enoughGroups) && columnMatcher.group( 3 )!=null )
				{
					// Rubrique préfixée par un alias de fichier
					String fileAlias = columnMatcher.group( 1 ).trim();
					String fileName = aliasToFile.get( TextUtils2.normalize( fileAlias.toLowerCase() ) );
					if( fileName!=null )
					{
						DbRecordDef database = WDHF_Contexte.getInstance().getFile(fileName );
						dispSection = columnMatcher.group( 3 ).trim();
						DbElement element = database.findColumn(dispSection );
						if( element!=null )
						{
							element = ((DbColumn)element).copy();
							((DbColumn)element).setFileName(database.getName());
						}
						rc = element;
					}
					else
					{
						rc = sentinel;
					}
				}
				else
				{
					// Recherche de la rubrique dans les fichiers de la requête
					int mapSize = aliasToFile.size();
					Iterator<String> rsIter = aliasToFile.values().iterator();
					int visitedCount = 0;
					while(true)
					{
						if(!rsIter.hasNext())
						{
							rc = null;
							break;
						}
						String fileName = rsIter.next().toString();
						DbRecordDef database = WDHF_Contexte.getInstance().getFile(fileName);
						if( dispSection.equals("*") )
						{
							for( DbColumn fileField : database.getColumns().values() )
							{
								DbColumn col = fileField.copy();
								col.setFileName(database.getName());
								addColumn(col);
							}
						}
						else if( database.findColumn(dispSection )!=null )
						{
							rc = database.findColumn(dispSection ).copy();
							((DbColumn)rc).setFileName(database.getName());
							break;
						}
						visitedCount++;
					}
					// The loop reaches mapSize only when no file had the column, which includes
					// the case of an empty alias map. The entry then becomes a computed
					// expression, except "*", which adds nothing more.
					if( visitedCount==mapSize )
					{
						if( dispSection.equals("*") )
						{
							continue;
						}
						rc = sentinel;
					}
				}
			}
			else
			{
				rc = sentinel;
			}

			// A computed expression becomes a result column named by its alias or by the next
			// EXPRESSIONn. Its type comes from computeExpressionType.
			if( rc!=null && rc.equals( sentinel ) )
			{
				// Expression calculée : fabrique une rubrique résultat.
				if( !alias.equals( "" ) )
				{
					addColumn( new DbColumn(alias, computeExpressionType(dispSection)) );
				}
				else
				{
					String name = strings[1]+clauseCount;
					addColumn( new DbColumn(name, computeExpressionType(dispSection)) );
				}
				clauseCount++;
				continue;
			}
			if( rc instanceof DbColumn )
			{
				// An aliased column takes the alias as its name and keeps the expression as its
				// source name. Otherwise both are set to the bare column name, so "c.Nom" becomes
				// "Nom".
				if( !alias.equals( "" ) )
				{
					((DbColumn)rc).setColumnName(alias);
					((DbColumn)rc).setSourceName(dispSection);
					addColumn( (DbColumn)rc );
					continue;
				}
				DbColumn col = (DbColumn)rc;
				col.setColumnName(dispSection);
				col.setSourceName(dispSection);
				addColumn(col);
			}
		}
	}

	/**
	 * Détermine le type de la requête à partir de son code SQL.
	 */
	private int getQueryType()
	{
		// Classifies the text by prefix, after trimming and converting to upper case. DELETE,
		// INSERT and UPDATE only need to start the text. CREATE, DROP, ALTER and
		// GRANT/REVOKE/TRUNCATE/LOCK/UNLOCK must be followed by whitespace. Any other text, such
		// as "WITH ...", counts as SELECT.
		String sql = currentSql.trim().toUpperCase();
		int nQueryType = QRY_SELECT;
		if( !sql.startsWith( strings[11] ) )
		{
			if( sql.startsWith( strings[12] ) )
			{
				nQueryType = QRY_INSERT;
			}
			else if( sql.startsWith( strings[10] ) )
			{
				nQueryType = QRY_DELETE;
			}
			else if( sql.startsWith( strings[16] ) )
			{
				nQueryType = QRY_UPDATE;
			}
			else if( sql.matches( strings[9] ) )
			{
				nQueryType = QRY_CREATE;
			}
			else if( sql.matches( strings[15] ) )
			{
				nQueryType = QRY_DROP;
			}
			else if( sql.matches( strings[13] ) )
			{
				nQueryType = QRY_ALTER;
			}
			else if( sql.matches( strings[14] ) )
			{
				nQueryType = QRY_OTHER;
			}
		}
		return nQueryType;
	}

	/**
	 * Recherche le fichier sur lequel porte la requête.
	 *
	 * @param forIntention Type de la requête.
	 * @param sql Code SQL à analyser (code SQL dépouillé si <code>null</code>).
	 * @return DbRecordDef Fichier trouvé ou <code>null</code>.
	 * @throws WDException
	 */
	private DbRecordDef findDatabase(int forIntention, String sql ) throws WDException
	{
		// A null sql means strippedSql is used, so a keyword inside a string literal cannot be
		// mistaken for a file name.
		if( sql==null )
		{
			sql = strippedSql;
		}

		String nomFichier;
		if(this.descriptor!=null)
		{
			nomFichier = descriptor.getNomFichier(0);
		}
		else
		{
			nomFichier = "";
		}
		if( TextUtils2.isEmpty( nomFichier ) )
		{
			// Le nom du fichier suit le mot-clé propre au type de requête.
			String strIntent = strings[31];
			// UPDATE looks after "UPDATE", INSERT after "INTO " and DELETE after "FROM ". CREATE,
			// ALTER and OTHER look after "TABLE ", as DROP does. SELECT uses the default "FROM ".
			switch( forIntention )
			{
			case QRY_UPDATE:
				strIntent = strings[16];
				break;
			case QRY_INSERT:
				strIntent = strings[33];
				break;
			case QRY_DELETE:
				strIntent = strings[31];
				break;
			case QRY_CREATE:
				strIntent = strings[32];
				break;
			case QRY_ALTER:
				strIntent = strings[32];
				break;
			case QRY_DROP:
				strIntent = strings[30];
				break;
			case QRY_OTHER:
				strIntent = strings[32];
				break;
			default:
				break;
			}

			StringBuffer strName = new StringBuffer();
			// Must stay sorted in ascending order for Arrays.binarySearch. Leading separators are
			// skipped, and the name ends at the next separator. "DELETE FROM Client WHERE ..."
			// gives "Client".
			char fieldSeps[] = {'\t', '\n', '\r', ' ', '(', ',', ';'};
			int i = sql.toUpperCase().indexOf( strIntent );
			int iLenSQL = sql.length();
			for( int iKey = i+strIntent.length(); iKey<iLenSQL; iKey++ )
			{
				char curChar = sql.charAt( iKey );
				if( Arrays.binarySearch(fieldSeps, curChar)>=0 )
				{
					if( strName.length()!=0 )
						break;
				}
				else
				{
					strName.append( curChar );
				}
			}
			nomFichier = strName.toString();
		}
		String fileName = nomFichier.trim();

		DbRecordDef result = WDHF_Contexte.getInstance().lookupFile(fileName, false);

		if(result==null)
		{
			// Le nom du fichier peut être indiqué sous forme de variable.
			Matcher matcher = getVariablePattern().matcher( sql );
			while( true )
			{
				if( !matcher.find() || matcher.groupCount()<=1 || matcher.group( 1 ).equals( sql ) )
				{
					break;
				}
				result = findDatabase( QRY_OTHER, matcher.group( 1 ) );
				if( result!=null )
				{
					return result;
				}
			}
			// Only a top-level call for a specific query type reports an unknown file.
			if( forIntention!=QRY_OTHER )
			{
				WDErreurManager.raiseError(Messages.getBundleText(strings[29], fileName));
			}
		}
		return result;
	}

	@Override
	public WDBooleen getNullSupporte()
	{
		// Returns true as soon as any file of the query supports null values.
		for( Object trueName : aliasToFile.values() )
		{
			DbRecordDef database = WDHF_Contexte.getInstance().getFile(trueName.toString());
			if(database.getNullSupporte().getBoolean())
			{
				return new WDBooleen(true);
			}
		}
		return new WDBooleen(false);
	}

	/**
	 * Affecte le code SQL de la requête et en extrait les paramètres.
	 *
	 * @param sql Code SQL soumis par le programmeur.
	 */
	public void setSqlText(String sql )
	{
		// Le descripteur n'est plus valide si le code SQL a été modifié.
		if(descriptor!=null && !descriptor.getCodeSQLOriginal().equals(sql) )
		{
			descriptor = null;
		}

		// Removes the lines whose first non-blank characters are "--" and joins the rest with
		// "\n". Example: "SELECT *\n-- note\nFROM T" becomes "SELECT *\nFROM T". A "--" after code
		// on the same line is kept.
		int posPreprompt = sql.indexOf( strings[35] );
		if( posPreprompt>=0 )
		{
			StringBuilder qryNoPrp = new StringBuilder(sql.length());

			String[] linesArray = TextUtils2.splitLines(sql);
			for( int inx = 0; inx<linesArray.length; inx++ )
			{
				if( !linesArray[inx].trim().startsWith( strings[35] ) )
				{
					if( qryNoPrp.length()>0 )
					{
						qryNoPrp.append( strings[34] );
					}
					qryNoPrp.append( linesArray[inx] );
				}
			}
			originalSql = qryNoPrp.toString();
		}
		else
		{
			originalSql = sql;
		}

		// Parameters are extracted from the unfiltered text, so a parameter that appears only in a
		// removed "--" line is still registered. When none are found, the existing map is left as
		// it is.
		String sqlArray[] = SqlSplitter.extractParameters( sql );
		if( sqlArray!=null && sqlArray.length>0 )
		{
			parameters = new LinkedHashMap<>( );
			for( int inx = 0; inx<sqlArray.length; inx++ )
			{
				RequeteParameter oData = new RequeteParameter( sqlArray[inx], this);
				// The key is the lower-case, normalised name, which findParameter also uses. The
				// parameter itself keeps the name as written.
				parameters.put(TextUtils2.normalize(sqlArray[inx].toLowerCase()), oData );
			}
		}
	}

	/**
	 * Extrait la liste des fichiers et de leurs alias de la clause FROM.
	 *
	 * @param sql Code SQL de la requête.
	 */
	private void registerAliases(String sql) throws WDException
	{
		// Group 1 of the FROM pattern runs up to WHERE, GROUP BY, ORDER BY, HAVING, LIMIT, a
		// semicolon or the end of the text.
		sql = sql.trim();

		Matcher fromMatcher = getFromPattern().matcher( sql );
		if(!fromMatcher.find() || fromMatcher.groupCount()<=1)
		{
			return;
		}
		String[] tableArray = fromMatcher.group( 1 ).trim().split( "," );

		for( int inx = 0; inx<tableArray.length; inx++ )
		{
			// Each comma-separated part is split on the JOIN keywords. Parts after the first are
			// cut at " ON ". "Client c INNER JOIN Commande o ON c.Id=o.IdC" gives "Client c" and
			// "Commande o".
			String[] clauseArray = getJoinPattern().split( tableArray[inx] );

			for( int rangeIdx = 0; rangeIdx<clauseArray.length; rangeIdx++ )
			{
				String section = clauseArray[rangeIdx];
				if( rangeIdx>0 )
				{
					int nPosJoin = section.toUpperCase().indexOf( strings[43] );
					if( nPosJoin>=0 )
					{
						section = section.substring( 0, nPosJoin );
					}
				}
				String tableName = section.trim();

				Matcher aliasMatcher = getFieldPattern().matcher( tableName );
				// "Client c" and "Client AS c" both map alias "c" to file "client". A table
				// written as a variable token is skipped.
				if(aliasMatcher.find() && aliasMatcher.groupCount()>=5 && aliasMatcher.group( 4 )!=null)
				{
					String realName = TextUtils2.normalize(aliasMatcher.group( 1 ).trim().toLowerCase());
					if(realName.equals(variableToken))
					{
						continue;
					}
					// The name may be a file name or a file alias. An unknown name raises
					// ERR_FICHIER_INCONNU and the loop moves on.
					DbRecordDef database = WDHF_Contexte.getInstance().findFile(realName);
					if(database==null)
					{
						database = WDHF_Contexte.getInstance().findAlias(realName);
					}
					if(database!=null)
					{
						aliasToFile.put(TextUtils2.normalize(aliasMatcher.group( 4 ).trim().toLowerCase()), realName);
						continue;
					}
					WDErreurManager.raiseError(Messages.getBundleText(strings[0],getName())+"\n"
							+Messages.getBundleText(strings[29], tableName));
					continue;
				}

				// This path is mostly reached by a bare name such as "Client", which becomes its
				// own key. The name then maps to itself.
				int nPos = tableName.indexOf( ' ' );
				String tableAlias = null;
				if( nPos>0 )
				{
					if(tableName.length()>nPos+1)
					{
						tableAlias = tableName.substring(nPos+1).trim();
					}
					tableName = tableName.substring( 0, nPos );
				}
				String realName = TextUtils2.normalize(tableName.toLowerCase());
				DbRecordDef database = WDHF_Contexte.getInstance().findFile(realName);
				if(database==null)
				{
					database = WDHF_Contexte.getInstance().findAlias(realName);
				}
				if(database!=null)
				{
					this.aliasToFile.put( (tableAlias!=null?TextUtils2.normalize(tableAlias.toLowerCase()):realName), realName );
				}
				else if(!realName.equals(variableToken))
				{
					WDErreurManager.raiseError(Messages.getBundleText(strings[0],getName())+"\n"
							+Messages.getBundleText(strings[29], tableName));
				}
			}
		}
	}

	/**
	 * Exécute directement le code SQL courant.
	 *
	 * @param connectionId Référence de la connexion à utiliser.
	 * @param fetchSize Nombre de lignes à ramener.
	 * @return boolean Valeur de vérité.
	 */
	public boolean executeDirect(long connectionId, int fetchSize, WDObjet[] argList)
	{
		try
		{
			// Runs currentSql exactly as it is, with no analysis and no parameter substitution. If
			// no handle can be opened, it returns false and leaves executed unchanged.
			queryId = getDriver().openQuery(getName());
			if(queryId!=-1L)
			{
				boolean ok;
				try
				{
					ok = getDriver().executeSql(this.getContextId(), connectionId, fetchSize, currentSql);
				}
				catch(WDJNIException jniEx)
				{
					WDHF_Manager.handleException(jniEx,getDriver());
					ok = false;
				}

				if(!ok)
				{
					WDHF_Manager.handleError(getDriver());
				}
				else
				{
					this.loadResultColumns();
				}
				this.executed = ok;

				this.refreshParameters();
				return ok;
			}
		}
		catch(WDJNIException jniEx)
		{
			WDHF_Manager.handleException(jniEx,getDriver());
		}
		return false;
	}

	/**
	 * Détermine l'enregistrement primaire de la requête.
	 */
	@Override
	public DbColumn getPrimaryRecord()
	{
		// Raises if the query has not run. The result is cached in primaryRecord, which execute
		// clears.
		verifyExecuted();
		if(primaryRecord!=null)
		{
			return primaryRecord;
		}
		if( columns.size()==0 )
		{
			WDErreurManager.raiseError(Messages.getBundleText(strings[3], getName()));
		}

		DbColumn tempField = null;
		WDDescRequeteWDR.OrderBy orderBy;

		// With a descriptor, a column found under the first file name or alias of the ORDER BY
		// clause replaces primaryField. Otherwise primaryField is kept.
		if(descriptor!=null)
		{
			WDDescRequeteWDR.Requete racine = ((WDDescRequeteWDR)descriptor).getRacineArbreSQL();
			if(racine!=null)
			{
				orderBy = racine.getClause(WDDescRequeteWDR.OrderBy.class);
				if(orderBy!=null)
				{
					String alias = orderBy.getNomOuAliasPremierFichier();
					if(!TextUtils2.isEmpty(alias))
					{
						tempField = findColumn(alias);
					}
				}
			}
			else
			{
				orderBy = null;
			}
			if(tempField!=null)
			{
				primaryField = tempField;
			}
			else
			{
				tempField = primaryField;
			}
		}
		else
		{
			tempField = primaryField;
			orderBy = null;
		}

		// In native mode, an ORDER BY with several elements, or several matched SELECT entries,
		// gives a synthetic CLE_COMPOSEE column with linked file 0 and this query as parent.
		if(this.isNative() && ((orderBy!=null && orderBy.getNbElement()>1)
				|| (extraFields!=null && matchedCount>1)))
		{
			tempField = new DbColumn(strings[4]);
			tempField.setLinkedFile(0L);
			tempField.setParent(this);
		}
		// As a last resort, the column with the highest priority is used. On a tie, the first
		// column keeps its place.
		if(tempField==null)
		{
			for(DbColumn tempField2 : columns.values())
			{
				if(tempField==null || tempField2.getPriority()>tempField.getPriority())
				{
					tempField = tempField2;
				}
			}
		}
		primaryRecord = tempField;

		return primaryRecord;
	}

	/**
	 * Détermine le type d'une expression de la clause SELECT.
	 *
	 * @param identifier Expression à analyser.
	 * @return int Type déterminé.
	 */
	private int computeExpressionType(String identifier )
	{
		// SUM, MIN or MAX of a plain or prefixed column takes that column's SQL type. The column
		// comes from the first file that has it, and a prefix must resolve to that same file.
		if(aggregatePattern==null)
		{
			aggregatePattern = Pattern.compile(strings[27], Pattern.CASE_INSENSITIVE | Pattern.DOTALL );
		}
		Matcher matcher = aggregatePattern.matcher( identifier.trim() );
		if( matcher.find() && matcher.groupCount()>1 )
		{
			String tableName = null;
			String fieldName = matcher.group( 2 );
			int nPointPos = fieldName.indexOf( '.' );
			if( nPointPos>=0 )
			{
				tableName = fieldName.substring( 0, nPointPos );
				fieldName = fieldName.substring( nPointPos+1 );
			}
			Iterator<String> iter = aliasToFile.values().iterator();
			while(iter.hasNext())
			{
				DbRecordDef database = WDHF_Contexte.getInstance().getFile(iter.next().toString());
				if(database.findColumn(fieldName)==null)
				{
					continue;
				}
				else if(tableName!=null && database!=WDHF_Contexte.getInstance().lookupFile(aliasToFile.get(TextUtils2.normalize(tableName.toLowerCase())), false))
				{
					continue;
				}

				return database.findColumn(fieldName).getSqlType();
			}
		}

		// An expression starting with COUNT(, AVG( or SUM(, a plain number, or any text with an
		// arithmetic operator returns 100. Other text returns 2. So "COUNT(*)" and "a-b" give 100,
		// and "Nom" gives 2.
		if(literalPattern==null)
		{
			literalPattern = Pattern.compile(strings[28], Pattern.CASE_INSENSITIVE | Pattern.DOTALL );
		}
		matcher = literalPattern.matcher( identifier.trim() );
		if(matcher.find())
		{
			return 100;
		}
		return 2;
	}

	/**
	 * Charge les rubriques du résultat de la requête.
	 */
	public final void loadResultColumns()
	{
		try
		{
			// Same loading as executeQuery, except that file columns are matched by result name
			// only. No source name or linked file is set.
			if(WDHF_Contexte.getInstance().findQuery(getName())!=null)
			{
				columns.clear();
			}

			// Récupère la liste des rubriques du result set.
			ResultColumn av_rubriquesResultat[] = getDriver().getResultColumns(queryId);

			for(int i=0; i<av_rubriquesResultat.length; ++i)
			{
				ResultColumn rubriqueCourante = av_rubriquesResultat[i];
				String nomFichier = rubriqueCourante.getFileName();
				String nomRubrique = rubriqueCourante.getName();

				DbRecordDef database = WDHF_Contexte.getInstance().findFileByPhysicalName(nomFichier);
				DbColumn curField;
				if(database!=null && (curField = database.findColumn(nomRubrique))!=null)
				{
					DbColumn copy = curField.copy();
					copy.setFileName(database.getName());
					addColumn(copy);
				}
				else
				{
					// Rubrique résultat
					addColumn(new DbColumn(nomRubrique, rubriqueCourante.getType()));
				}
			}

			if(!TextUtils2.isEmpty(currentSql))
			{
				parseFieldList(currentSql);
			}
		}
		catch(WDJNIException jniEx)
		{
			WDHF_Manager.handleException(jniEx,getDriver());
		}
	}

	@Override
	public WDObjet duplicate(boolean deep)
	{
		// Lists are cloned, and primaryField is looked up again by name so it points to the copy's
		// own column. Each parameter is copied and attached to the new query.
		RequeteHF requete = (RequeteHF)super.duplicate(deep);

		if(this.aliasToFile!=null)
		{
			requete.aliasToFile = (LinkedHashMap<String,String>)this.aliasToFile.clone();
		}
		if(this.primaryField !=null)
		{
			requete.primaryField = requete.findColumn(this.primaryField.getName());
		}
		if(this.extraFields !=null)
		{
			requete.extraFields = (ArrayList<String>)this.extraFields.clone();
		}
		if(this.fieldNames !=null)
		{
			requete.fieldNames = (ArrayList<String>)this.fieldNames.clone();
		}
		LinkedHashMap<String,RequeteParameter> map = parameters;
		if(map!=null)
		{
			requete.parameters = new LinkedHashMap<String, RequeteParameter>((int)(map.size()/0.75), 0.75F);
			for(String name : parameters.keySet())
			{
				requete.parameters.put(name, parameters.get(name).copy(requete));
			}
		}
		return requete;
	}

	/**
	 * Remplace le contenu des chaînes littérales du code SQL par un jeton.
	 *
	 * @return String Code SQL sans chaînes littérales.
	 */
	private String stripQuotes()
	{
		// Quotes and their contents are replaced by one token. "Nom='Dupont' AND X=1" becomes
		// "Nom=#LIT# AND X=1", and "'O''Neil'" becomes "#LIT##LIT#". A quote after a backslash, or
		// at index 0, does not open or close a literal. An unterminated literal drops the rest of
		// the text.
		StringBuffer newSql = new StringBuffer( );
		char clr, lclr;

		int qryLen = currentSql.length();
		boolean inSpecialZone = false;
		for( int i = 0; i<qryLen; i++ )
		{
			clr = currentSql.charAt( i );
			if( clr=='\'' && i>0 )
			{
				lclr = currentSql.charAt( i-1 );
				if( lclr!='\\' )
				{
					if( inSpecialZone )
					{
						newSql.append( sentinel );
						inSpecialZone = false;
					}
					else
					{
						inSpecialZone = true;
					}
					continue;
				}
			}

			if( !inSpecialZone )
			{
				newSql.append( clr );
			}
		}
		return newSql.toString();
	}

	private static final Pattern getSelectPattern()
	{
		if(selectPattern==null)
		{
			selectPattern = Pattern.compile( strings[18], Pattern.CASE_INSENSITIVE | Pattern.DOTALL );
		}
		return selectPattern;
	}

	@Override
	public String getSourceName()
	{
		// Needs a query over exactly one file, or getMasterFileName raises.
		return getMasterFileName();
	}

	/**
	 * Match les jetons de paramètres restant dans le code SQL.
	 */
	private static final Pattern getTokenPattern()
	{
		if(tokenPattern==null)
		{
			// Same as the variable pattern, without the following character.
			tokenPattern = Pattern.compile(strings[40], Pattern.CASE_INSENSITIVE | Pattern.DOTALL );
		}
		return tokenPattern;
	}

	public final boolean isFailed()
	{
		return failed;
	}

	/**
	 * Recrée les paramètres de la requête.
	 */
	private final void refreshParameters()
	{
		LinkedHashMap<String,RequeteParameter> map = parameters;
		if(map!=null)
		{
			// Putting a value under an existing key does not change the structure of an
			// insertion-ordered LinkedHashMap, so the iteration stays valid. The new parameter
			// takes the old one's name, and the old one is then released.
			for(String name : map.keySet())
			{
				RequeteParameter previous = this.parameters.get(name);
				this.parameters.put(name, new RequeteParameter(previous.getName(),this));
				if(previous!=null)
				{
					previous.release();
				}
			}
		}
	}

	/**
	 * Marque la requête en échec si elle a déjà été exécutée.
	 */
	final void refreshResultFlag()
	{
		// Has an effect only after a run. Before that, failed stays false.
		if(isExecuted())
		{
			this.failed = true;
		}
	}

	public RequeteHF(String name)
	{
		super(name);
		descriptor = null;
		executed = false;
	}

	@Override
	public String buildSql(DbColumn field, boolean forAlias )
	{
		// Sets suppressOutput so that the next formatColumnList call returns the base column list
		// once. The result has the form "(" + SQL + ") AS " + query name.
		suppressOutput = true;
		String strSQLCourant = currentSql;
		return "("+(!sqlRewritten ? rewriteSql( strSQLCourant, true, true) : strSQLCourant)+strings[8]+getSqlName(false,null);
	}

	@Override
	public Object[] getLinkedColumns(DbColumn record )
	{
		// After parsing, the result follows the order of fieldNames. An entry is null if
		// findColumn finds no column of that name. During a buildSql request, records other than
		// primaryField get the base list.
		if(this.parsed && !(this.suppressOutput && record!=primaryField))
		{
			int inx = 0;
			DbColumn[] result = new DbColumn[this.fieldNames.size()];
			for( Object fieldName : fieldNames )
			{
				result[inx++] = findColumn(fieldName.toString());
			}
			return result;
		}
		return super.getLinkedColumns( record );
	}

	@Override
	public String formatColumnList(Object[] list, boolean forAlias )
	{
		// Returns the base list when the query is not parsed, or once after buildSql. Otherwise it
		// returns an empty string.
		if(!this.parsed)
		{
			return super.formatColumnList(list, forAlias);
		}
		if(suppressOutput)
		{
			this.suppressOutput = false;
			return super.formatColumnList(list, forAlias);
		}
		return "";
	}

	private static final Pattern getColumnPattern()
	{
		if(columnPattern==null)
		{
			// "c.Nom" gives "c" and "Nom". "Nom INVISIBLE" gives "Nom" and the trailing "
			// INVISIBLE".
			columnPattern = Pattern.compile(strings[17], Pattern.CASE_INSENSITIVE | Pattern.DOTALL );
		}
		return columnPattern;
	}

	private static final Pattern getJoinPattern()
	{
		if(joinPattern==null)
		{
			// Matches INNER, LEFT, RIGHT, FULL, CROSS or plain JOIN with its surrounding
			// whitespace, and is used as the separator for split.
			joinPattern = Pattern.compile( strings[41], Pattern.CASE_INSENSITIVE | Pattern.DOTALL );
		}
		return joinPattern;
	}

	public RequeteHF(RequeteDescriptor requete)
	{
		// The descriptor is assigned before setSqlText with the same SQL, so setSqlText keeps it.
		this(requete.getNomLogique());
		descriptor = requete;
		this.setSqlText( requete.getCodeSQLOriginal() );
	}

	/**
	 * Réécrit le code SQL à soumettre au driver.
	 *
	 * @param sql Code SQL courant.
	 * @param stripQuery Indique s'il faut retirer la clause ORDER BY ou le marqueur de champs.
	 * @param nativeDriver Indique s'il s'agit d'un driver natif.
	 * @return Code SQL à soumettre au driver.
	 */
	private String rewriteSql(String sql, boolean stripQuery, boolean nativeDriver )
	{
		// When stripQuery is set, a descriptor's ORDER BY is cut out using its start and end
		// positions, and the method returns straight away.
		if( stripQuery && descriptor!=null )
		{
			WDDescRequeteWDR.Requete racineArbreSQL = ((WDDescRequeteWDR)descriptor).getRacineArbreSQL();
			if(racineArbreSQL!=null)
			{
				WDDescRequeteWDR.OrderBy orderBy = racineArbreSQL.getClause(WDDescRequeteWDR.OrderBy.class);
				if(orderBy!=null)
				{
					return sql.substring( 0, orderBy.getPositionDebut() )+sql.substring( orderBy.getPositionFin() );
				}
			}
		}
		// With an empty marker, indexOf returns 0 and the stripping below removes nothing.
		int idxSelect = sql.indexOf( this.selectMarker );
		if( idxSelect < 0 )
		{
			return sql;
		}
		if( stripQuery )
		{
			// Removes the whole SELECT marker: "SELECT a,b FROM T" becomes " FROM T".
			return sql.substring( 0, idxSelect )+sql.substring( idxSelect+this.selectMarker.length() );
		}
		if( this.extraFields.size()>0 )
		{
			// Appends ",expr" after the marker for each extra field: "SELECT Nom FROM T" with
			// extra Id becomes "SELECT Nom,<Id expression> FROM T".
			StringBuffer fieldGroup = new StringBuffer( this.selectMarker );
			for( Object fieldName : this.extraFields )
			{
				DbColumn curField = findColumn(fieldName.toString() );
				fieldGroup.append( ',' );
				fieldGroup.append( curField.getSqlExpression(nativeDriver) );
			}
			sql = sql.substring( 0, idxSelect )+fieldGroup.toString()+sql.substring( idxSelect+this.selectMarker.length() );
		}
		return sql;
	}

	@Override
	public void addColumn(DbColumn curField )
	{
		// The first column added under a name wins, and later ones with the same name are dropped
		// without notice. Both SELECT * and the loading of result columns rely on this.
		DbElement exist = findColumn(curField.getName());
		if(exist!=null)
		{
			return;
		}
		super.addColumn( curField );
	}

	/**
	 * Réinitialise l'état de la requête.
	 */
	@Override
	public void reset(boolean forceClear )
	{
		super.reset(forceClear );

		// Restores the SQL text and clears every piece of analysis state. Parameters and the
		// descriptor are not touched.
		currentSql = originalSql;
		strippedSql				= null;
		executed 				= false;
		parsed					= false;
		sqlRewritten			= false;
		selectMarker				= "";
		failed					= false;
		primaryField				= null;
		matchedCount			= 0;
		suppressOutput			= false;

		if(aliasToFile!=null)
		{
			aliasToFile.clear();
		}
		if(extraFields!=null)
		{
			extraFields.clear();
		}
		if(fieldNames!=null)
		{
			fieldNames.clear();
		}
	}

	@Override
	public boolean prepare( String codeSQL, int options )
	{
		// Only marks the query as prepared and ignores both arguments. The real analysis happens
		// in execute.
		prepared = true;
		return prepared;
	}

	@Override
	public WDObjet chercherSousElement(String nomSousElement)
	{
		// Sub-elements of the base class come first, so a column hides a parameter with the same
		// name.
		WDObjet oSE = super.chercherSousElement( nomSousElement );
		if( oSE!=null )
		{
			return oSE;
		}
		RequeteParameter parameter = findParameter( nomSousElement );
		if( parameter!=null )
		{
			return parameter;
		}
		return null;
	}

	/**
	 * Renvoie le nom du fichier de la requête, qui doit porter sur un seul fichier.
	 */
	@Override
	public String getMasterFileName()
	{
		// Raises ERR_REQUETE_MULTI_FICHIER unless exactly one file is registered, then returns
		// that file's SQL name.
		if( aliasToFile.size()==0 || aliasToFile.size()>1 )
		{
			WDErreurManager.raiseError(Messages.getBundleText(strings[36]));
		}
		String file = aliasToFile.values().iterator().next().toString();
		return WDHF_Contexte.getInstance().getFile(file).getSqlName(true,null);
	}

	@Override
	public DbRubrique getRubriqueSansCasseNiAccent( String name )
	{
		// Looks for a column first, then a parameter, and raises ERR_RUBRIQUE_INCONNUE when
		// neither exists.
		DbRubrique coln = findColumn(name);
		if( coln==null )
		{
			coln = findParameter(name );
			if( coln==null )
			{
				WDErreurManager.raiseError(Messages.getBundleText(strings[38], name, getName()));
			}
		}
		return coln;
	}

	private static final Pattern getFromPattern()
	{
		if(fromPattern==null)
		{
			// In "SELECT * FROM Client c WHERE ...", group 1 is "Client c".
			fromPattern = Pattern.compile( strings[7], Pattern.CASE_INSENSITIVE | Pattern.DOTALL );
		}
		return fromPattern;
	}

	private static final Pattern getFieldPattern()
	{
		if(fieldPattern==null)
		{
			// Used for SELECT-list aliases and for FROM-clause file aliases.
			fieldPattern = Pattern.compile( strings[26], Pattern.CASE_INSENSITIVE | Pattern.DOTALL );
		}
		return fieldPattern;
	}

	/**
	 * Vérifie que la requête a été exécutée.
	 */
	public void verifyExecuted()
	{
		if( !executed )
		{
			// Raises ERR_REQUETE_NON_EXECUTEE with the query name.
			WDErreurManager.raiseError(Messages.getBundleText(strings[37], getName()));
		}
	}

	/**
	 * Renvoie le code SQL original de la requête.
	 */
	public final String getOriginalSql()
	{
		return originalSql;
	}

	public RequeteParameter findParameter( String name )
	{
		// Normalises the name the same way setSqlText normalises the keys, so lookup ignores case
		// and accents.
		if( parameters==null || parameters.size()<=0 )
		{
			return null;
		}
		name = TextUtils2.normalize( name.toLowerCase() );
		return parameters.get(name);
	}

	private static final Pattern getFieldListPattern()
	{
		if(fieldListPattern==null)
		{
			// The lazy group stops at the first " FROM ", so the list of a subquery inside the
			// SELECT is cut there.
			fieldListPattern = Pattern.compile( strings[44], Pattern.CASE_INSENSITIVE | Pattern.DOTALL );
		}
		return fieldListPattern;
	}

	/**
	 * Génère le code SQL à partir du descripteur de requête.
	 *
	 * @param driver Driver associé à la requête.
	 * @param descRequete Descripteur de la requête.
	 * @param paramsSection Valeurs des paramètres de la requête.
	 * @return String Code SQL ou <code>null</code> si le descripteur
	 * n'a pas généré de code SQL.
	 */
	private String generateSql( DbDriverBase driver, RequeteDescriptor descRequete,
			Map<String, WDObjet> paramsSection )
	{
		// The descriptor must be a WDDescRequeteWDR, or the cast fails. Empty generated SQL gives
		// null, so execute falls back to replaceParameters.
		if( descRequete!=null )
		{
			String sqlRequest = ((WDDescRequeteWDR)descRequete).genererCodeSQL( driver, paramsSection );
			if( TextUtils2.isEmpty(sqlRequest) )
				return null;
			if(debugEnabled) DebugLog.log(sqlRequest);
			return sqlRequest;
		}
		return null;
	}

	@Override
	public String getSqlName(boolean forAlias, DbDriverBase driver )
	{
		// Formats the query's own name, and both arguments are ignored.
		return NameFormatter.format( getName(), null );
	}

	private boolean isNumeric(String value )
	{
		try
		{
			// Double.parseDouble also accepts surrounding whitespace and forms such as "1e3",
			// "NaN" and "Infinity".
			Double.parseDouble( value );
			return true;
		}
		catch( NumberFormatException ne )
		{
			return false;
		}
	}

	@Override
	public WDChaine getNomPhysique()
	{
		// Calls the base getSqlName directly and skips this class's override.
		return new WDChaine(super.getSqlName(false, null));
	}

	public LinkedHashMap<String, RequeteParameter> getParameters()
	{
		// Returns the live map, which is null when the SQL has no parameters.
		return parameters;
	}

	private static boolean isQuoted(String regularSQL)
	{
		// The pattern always has two groups, so the result depends only on whether the match is
		// found.
		Matcher matcher = getQuotedPattern().matcher( regularSQL );
		return matcher.find() && matcher.groupCount()>1;
	}

	public final boolean isExecuted()
	{
		return executed;
	}

	private static String decodeChars(char chars[])
	{
		char c;
		int len = chars.length;
		int mask;
		for(int i=0; len>i; i++)
		{
			c = chars[i];
			switch(i%5)
			{
			case 0:
				mask = 47;
				break;
			case 1:
				mask = 106;
				break;
			case 2:
				mask = 6;
				break;
			case 3:
				mask = 3;
				break;
			default:
				mask = 102;
				break;
			}
			chars[i] = (char)(c^mask);
		}
		return new String(chars).intern();
	}

	private static char[] prepareChars(String string)
	{
		char chars[] = string.toCharArray();
		if(chars.length==1)chars[0] ^= 0x66;
		return chars;
	}

	@Override
	public boolean isRequete()
	{
		return true;
	}

	@Override
	public void setNomPhysique(String nomPhysique)
	{
	}
}
