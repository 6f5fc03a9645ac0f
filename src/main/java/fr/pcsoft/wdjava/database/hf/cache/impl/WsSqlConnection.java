package fr.pcsoft.wdjava.database.hf.cache.impl;

import fr.pcsoft.wdjava.api.WDAPISQL;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.ReadContext;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.collection.TraversableCollection;
import fr.pcsoft.wdjava.core.utils.TextUtils2;
import fr.pcsoft.wdjava.database.hf.cache.Cursor2;
import fr.pcsoft.wdjava.database.hf.cache.QueryException;
import fr.pcsoft.wdjava.database.hf.cache.QuerySession;
import fr.pcsoft.wdjava.file.FileException;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.ws.WDWSClient;
import fr.pcsoft.wdjava.ws.WDWSEntiteXSD;
import fr.pcsoft.wdjava.ws.wsdl.Service2;

import java.util.LinkedList;
import java.util.List;

/**
 * Datasource pour une base via WebServices<br>
 * 
 */
public final class WsSqlConnection implements QuerySession
{
	static final String EMPTY_VALUE = "";
	static final String TRUE_VALUE = "1";
	static final String BUFFER_TAG = "Donnee";
	static final String START_TAG = "Debut";
	static final String LENGTH_TAG = "Longueur";
	static final String FALSE_VALUE = "0";
	static final String VERSION_TAG = xorDecode(stringToChars(""));
	static final String ROW_ELEMENT_TAG = "Parametre";
	private static final String OP_INFO_NAME = "Info";
	static final String SQL_TAG = "SQL";
	private static final String RECORD_OP_NAME = "LitEnregistrement";
	// .. Suffixe ajouté à l'adresse
	private static final String URL_SUFFIX = "?wsdl";
	static final String MESSAGE_TAG = "Message";
	private static final String OP_EXEC_NAME = "ExecuteSQL";
	static final String DB_TAG = "Base";
	static final String RESULT_TAG = "Resultat";
	static final String TIMEOUT_TAG = "DelaiMax";
	static final String PASSWORD_TAG = "MotDePasse";
	static final String SERVER_TAG = "Serveur";
	static final String PARAM1_TAG = "Param1";
	// .. Second préfixe accepté en tête de l'adresse.
	private static final String ALT_PREFIX = "https://";
	// .. Préfixe ajouté par défaut en tête de l'adresse.
	private static final String DEFAULT_PREFIX = "http://";
	private static final String OP_QUERY_NAME = "LitRequete";
	private static final String CLIENT_NAMESPACE = "WDSQLService";
	// .. Nom de la balise contenant le code et le message d'erreur
	static final String ERROR_TAG = "Erreur";
	static final String INPUT_TAG = "Texte";
	static final String SOURCE_TAG = "Source";
	// .. Chaine de séparation pour récupérer l'adresse.
	private static final String ADDRESS_SEPARATOR = "?";
	static final String USER_TAG = "Utilisateur";
	static final String ERR_CODE_TAG = "Code";
	static final String OPTIONS_TAG = "Options";
	static final String INFO_TAG = "Info";
	static final String REQUEST_TAG = "Requete";
	// .. Balise principale de la requête
	static final String ROOT_TAG = "Connexion";
	// .. Suffixe ajouté quand l'adresse n'a pas de chemin
	private static final String PATH_SUFFIX = "/wdsql";
	static final String PARAM2_TAG = "Param2";
	static final String PARAMS_TAG = "Parametres";
	// .. Nom de la balise contenant le résultat de l'opération.
	static final String RESULT_VALUE_TAG = "Valeur";
	private static final String OP_BATCH_NAME = "ExecuteSQLFichiers";
	static final String RESERVED_TAG = xorDecode(stringToChars(""));
	private static final String[] MESSAGES = { "\\{", "\\('[^']*'\\)\\}", "\\('[^']*',\\w+\\)\\}", "#ERR_WS_SQL_BALISE", "Result", "70001", "#ERR_WS_SQL_CONNEXION", "text", "fichier", "file", "texte" };

	/**
	 * L'identifiant de la connexion.
	 */
	private int connectionId = 0;

	/**
	 * Serveur de la source.
	 */
	private String server;
	/**
	 * Le login pour la connexion à la source
	 */
	private String login;
	/**
	 * Clé de connexion pour accéder au service.
	 */
	private String password;
	/**
	 * Le nom de la base
	 */
	private String baseName;
	/**
	 * Le nom associé à la source de données.
	 */
	private String dataSource;
	/**
	 * Les options éventuelles
	 */
	private String options;
	private String timeout;

	/**
	 * Client du service web.
	 */
	private WDWSClient client = null;

	/**
	 * Le code d'erreur courant
	 */
	private String errorCode = "";
	/**
	 * Le message d'erreur associé
	 */
	private String errorMessage = "";

	/**
	 * Constructeur de la classe
	 */
	public WsSqlConnection(String server, String login, String password, String baseName, String dataSource,
			String options, String timeout)
	{
		this.server = server;
		this.login = login;
		this.password = password;
		this.baseName = baseName;
		this.dataSource = dataSource;

		this.options = options;
		this.timeout = timeout;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setValue(int errCode, String errMsg)
	{
		this.errorCode = String.valueOf(errCode);
		this.errorMessage = errMsg;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void reset()
	{
		WDAPISQL.MesErreur.setValeur(errorMessage);
		WDAPISQL.Erreur.setValeur(errorCode);
		WDAPISQL.Base.setValeur(baseName);
		WDAPISQL.Connexion.setValeur(getId());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String readQuery(String sql, boolean upper)
	{
		String res = EMPTY_VALUE;
		clearError();
		if (isActive())
		{
			try
			{
				// .. On crée la structure avec les informations de connexions
				WDWSEntiteXSD request = buildRequest(OP_QUERY_NAME, PARAMS_TAG);

				//
				// .. On positionne le sql.
				setChildValue(request, INPUT_TAG, sql);
				//
				// .. On positionne le paramètre indiquant s'il faut mettre les
				// données en majuscules.
				setChildValue(request, PARAM1_TAG, upper?TRUE_VALUE:FALSE_VALUE);
				//
				// .. On appelle le client depuis le contrôleur du dataSource.
				WDWSEntiteXSD root = invokeService(OP_QUERY_NAME, request);
				if (root != null)
				{
					// .. On a réussi on peut donc récupérer et retourner le
					// résultat.
					res = getChildString(root, RESULT_TAG);
				}
			}
			catch (QueryException e)
			{
				res = null;
				WDErreurManager.reportError(e.getMessage());
			}
		}
		return res;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getCodeSql()
	{
		String res = EMPTY_VALUE;
		clearError();
		if (isActive())
		{
			try
			{
				// .. On crée la structure avec les informations de connexions
				WDWSEntiteXSD request = buildRequest(OP_INFO_NAME, PARAMS_TAG);
				// .. On appelle le client depuis le contrôleur du dataSource.
				WDWSEntiteXSD root = invokeService(OP_INFO_NAME, request);
				if (root != null)
				{
					// .. On a réussi on peut donc récupérer et retourner le
					// résultat.
					res = getChildString(root, INFO_TAG);
				}
			}
			catch (QueryException e)
			{
				res = null;
				WDErreurManager.reportError(e.getMessage());
			}
		}
		return res;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getRecordText(boolean first, boolean upper)
	{
		String res = EMPTY_VALUE;
		clearError();
		if (isActive())
		{
			try
			{
				// .. On crée la structure avec les informations de connexions
				WDWSEntiteXSD request = buildRequest(RECORD_OP_NAME, PARAMS_TAG);
				//
				// .. On positionne le paramètre indiquant s'il faut récuperer
				// le premier enregistrement ou sinon le courant.
				setChildValue(request, PARAM1_TAG, first?TRUE_VALUE:FALSE_VALUE);
				//
				// .. On positionne le paramètre indiquant s'il faut mettre les
				// données en majuscules.
				setChildValue(request, PARAM2_TAG, upper?TRUE_VALUE:FALSE_VALUE);
				//
				// .. On appelle le client depuis le contrôleur du dataSource.
				WDWSEntiteXSD root = invokeService(RECORD_OP_NAME, request);
				if (root != null)
				{
					// .. On a réussi on peut donc récupérer et retourner le
					// résultat.
					res = getChildString(root, RESULT_VALUE_TAG);
				}
			}
			catch (QueryException e)
			{
				res = null;
				WDErreurManager.reportError(e.getMessage());
			}
		}
		return res;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean attachCursor(Cursor2 cursor)
	{
		if (cursor instanceof CursorImpl && isActive())
		{
			try
			{
				String sql = cursor.getSql();

				// .. On recherche les paramètres éventuels du premier type
				List<ParamToken> blobs = findPlaceholders(sql, MESSAGES[8]);

				if (blobs == null)
				{
					// .. On recherche maintenant les paramètres du second type
					blobs = findPlaceholders(sql, MESSAGES[9]);
				}
				WDWSEntiteXSD root = null;
				if (blobs == null || blobs.isEmpty())
				{
					// .. La requête n'est pas paramétrée donc on la traite
					// donc de manière traditionnelle.
					
					// .. On crée notre structure de connexion
					WDWSEntiteXSD request = buildRequest(OP_EXEC_NAME, REQUEST_TAG);
					setChildValue(request, SQL_TAG, sql);

					root = invokeService(OP_EXEC_NAME, request);
				}
				else
				{
					// .. On traite la requête en version paramétrée.
					// .. On crée notre structure de connexion
					WDWSEntiteXSD request = buildRequest(OP_BATCH_NAME, REQUEST_TAG);
					setChildValue(request, SQL_TAG, sql);
					// .. On n'oublie pas de positionner tous les paramètres.

					int i = 1;
					for (ParamToken info : blobs)
					{
						byte[] data = null;
						try
						{
							data = FileUtils.readBytes(info.text, (ReadContext) null);
						}
						catch (FileException e)
						{
							throw new QueryException(e.getMessage(), e.getCode());
						}
						// .. On crée la structure de données adéquat...
						WDObjet rowsObjects = request.getChild(ROW_ELEMENT_TAG);
						if (rowsObjects != null && rowsObjects instanceof TraversableCollection)
						{
							WDWSEntiteXSD dataObject = (WDWSEntiteXSD) rowsObjects.get(i);
							setChildObject(dataObject, BUFFER_TAG, new WDBuffer(data));
							setChildValue(dataObject, START_TAG, String.valueOf(info.start));
							setChildValue(dataObject, LENGTH_TAG, String.valueOf(info.length));
							boolean kindMatches = info.kind.equalsIgnoreCase(MESSAGES[10]);
							if (kindMatches || info.kind.equalsIgnoreCase(MESSAGES[7]))
							{
								setChildValue(dataObject, "Texte", TRUE_VALUE);
							}
							else
							{
								setChildValue(dataObject, "Texte", FALSE_VALUE);
							}
						}
						// .. et on positionne le prochain paramètre à la
						// bonne
						// place.
						i++;
					}

					// .. On exécute le batch.
					root = invokeService(OP_BATCH_NAME, request);
				}
				if (root != null)
				{
					((CursorImpl) cursor).load(root);
					return true;
				}
			}
			catch (QueryException e)
			{
				WDErreurManager.reportError(e.getMessage());
			}
		}
		return false;
	}

	/**
	 * Recherche dans la requête les paramètres du type donné.
	 * 
	 * @param sql
	 *            la requête.
	 * @param kind
	 *            le type de paramètre recherché.
	 * @return la liste des paramètres trouvés ou <code>null</code> si aucun.
	 */
	private final List<ParamToken> findPlaceholders(String sql, String kind) throws QueryException
	{
		String lower = sql.toLowerCase();
		int start = lower.indexOf("{" + kind);
		List<ParamToken> tokens = null;
		int end;
		for (; start >= 0; start = lower.indexOf("{" + kind, end))
		{
			end = lower.indexOf('}', start);
			if (end == -1)
			{
				return tokens;
			}
			String token = lower.substring(start, end + 1);
			if (token.matches(MESSAGES[0] + kind + MESSAGES[1]) || token.matches(MESSAGES[0] + kind + MESSAGES[2]))
			{
				int open = lower.indexOf("'", start);
				int textStart = open + 1;
				int close = lower.indexOf("'", textStart);
				if (open >= 0 && close >= 0)
				{
					ParamToken info = new ParamToken();
					info.text = sql.substring(textStart, close);
					info.start = start;
					info.length = end - start + 1;
					if (token.matches(MESSAGES[0] + kind + MESSAGES[2]))
					{
						// .. Le type est précisé après le texte du paramètre.
						close++;
						int kindStart = lower.indexOf(",", close);
						if (kindStart < end)
						{
							kindStart++;
							info.kind = sql.substring(kindStart, lower.indexOf(")", kindStart));
						}
					}
					if (tokens == null)
					{
						tokens = new LinkedList<>();
					}
					tokens.add(info);
				}
			}
		}
		return tokens;
	}

	/**
	 * Assigne à une balise d'un curseur une valeur de type objet.
	 * 
	 * @param cursor
	 *            le curseur concerné.
	 * @param rowKeyName
	 *            le nom de la balise
	 * @param objetValue
	 *            la valeur à affecter.
	 * @throws QueryException
	 *             si la balise n'existe pas
	 */
	final void setChildObject(WDWSEntiteXSD cursor, String rowKeyName, WDObjet objetValue) throws QueryException
	{
		WDWSEntiteXSD child = cursor.getChild(rowKeyName);
		if (child == null)
		{
			throw new QueryException(Messages.getBundleText(MESSAGES[3], rowKeyName));
		}
		child.setValeur(objetValue);
	}

	/**
	 * Affecte une valeur à une balise.
	 * 
	 * @param cursor
	 *            le curseur concerné.
	 * @param name
	 *            le nom de la balise.
	 * @param value
	 *            la valeur à affecter.
	 * @throws QueryException
	 *             si la balise n'existe pas
	 */
	final void setChildValue(WDWSEntiteXSD cursor, String name, String value) throws QueryException
	{
		WDWSEntiteXSD child = cursor.getChild(name);
		if (child == null)
		{
			throw new QueryException(Messages.getBundleText(MESSAGES[3], name));
		}
		child.setValeur(value);
	}

	/**
	 * Récupère la valeur d'une balise d'un curseur.
	 * 
	 * @param cursor
	 *            le curseur concerné.
	 * @param name
	 *            le nom de la balise.
	 * @return la valeur de la balise
	 * @throws QueryException
	 *             si la balise n'existe pas
	 */
	final String getChildString(WDWSEntiteXSD cursor, String name) throws QueryException
	{
		WDWSEntiteXSD child = cursor.getChild(name);
		if (child == null)
		{
			throw new QueryException(Messages.getBundleText(MESSAGES[3], name));
		}
		return child.getString();
	}

	/**
	 * Exécute une requête avec passage de paramètres.
	 * 
	 * @param methodName
	 *            la requête associé.
	 * @param params
	 *            le cursor contenant les paramètres à envoyer au serveur.
	 * @return le résultat de l'opération ou <code>null</code> en cas d'erreur
	 * @throws QueryException
	 */
	private final WDWSEntiteXSD invokeService(String methodName, WDWSEntiteXSD... params) throws QueryException
	{
		WDWSEntiteXSD response = (WDWSEntiteXSD) client.invoquerMethode(methodName, params);
		if (WDAppelContexte.getContexte().hasError(false))
		{
			WDErreurNonFatale nonFatale = WDAppelContexte.getContexte().getNonFatalError();
			if (nonFatale != null)
			{
				throw new QueryException(nonFatale.getMessage(), nonFatale.getCode());
			}
		}
		WDWSEntiteXSD root = null;
		if (response != null)
		{
			// .. On stocke les valeurs retournées
			root = response.getChild(methodName + MESSAGES[4]);
			if (root != null)
			{
				WDWSEntiteXSD error = root.getChild(ERROR_TAG);
				if (error != null)
				{
					// .. On va voir s'il n'y a pas de messages d'erreurs
					// associés.
					// .. Exploitation des valeur retournées
					errorCode = getChildString(error, ERR_CODE_TAG);
					errorMessage = getChildString(error, MESSAGE_TAG);

					if (TextUtils2.isNotEmpty(errorCode))
					{
						root = null;
					}
				}
			}
		}
		return root;
	}

	/**
	 * Construction de la structure complexe à envoyer au serveur.
	 * 
	 * @param methodName
	 *            le nom de la méthode à appeler
	 * @param typeRequest
	 *            le nom de l'élément de la requête
	 * @return l'élément <i>typeRequest</i> contenant l'ensemble des balises.
	 * 
	 * @throws QueryException
	 */
	private final WDWSEntiteXSD buildRequest(String methodName, String typeRequest) throws QueryException
	{
		WDWSEntiteXSD request = new WDWSEntiteXSD(client.getService(), methodName);
		request = request.getChild(typeRequest);
		if (request != null)
		{
			fillConnectionParams(request);
		}
		else
		{
			throw new QueryException(Messages.getBundleText(MESSAGES[3], ROOT_TAG));
		}
		return request;
	}

	/**
	 * <p>
	 * Positionne les informations spécifiques à la connexion dans le curseur
	 * passé en paramètre.
	 * </p>
	 * 
	 * @param cursor
	 *            la structure de la requête.
	 * @throws QueryException
	 */
	private final void fillConnectionParams(WDWSEntiteXSD cursor) throws QueryException
	{
		WDWSEntiteXSD root = cursor.getChild(ROOT_TAG);
		if (root != null)
		{
			setChildValue(root, SERVER_TAG, server);
			setChildValue(root, DB_TAG, baseName);
			setChildValue(root, USER_TAG, login);
			setChildValue(root, PASSWORD_TAG, password);
			setChildValue(root, SOURCE_TAG, dataSource);
			setChildValue(root, OPTIONS_TAG, options);
			setChildValue(root, TIMEOUT_TAG, timeout);
		}
		else
		{
			throw new QueryException(Messages.getBundleText(MESSAGES[3], ROOT_TAG));
		}
	}

	/**
	 * Construit l'url cible à partir d'un <i>pré-adresse</i> et ajoute un
	 * suffixe. <br>
	 * De plus si l'adresse ne commence par aucun des préfixes reconnus
	 * alors on ajoute le préfixe par défaut devant.<br>
	 * 
	 * @param addressPart
	 *            la partie associé à l'adresse
	 * @return une nouvelle chaine
	 */
	private static String buildUrl(String addressPart)
	{
		StringBuilder sb = new StringBuilder(addressPart.length() + PATH_SUFFIX.length() + URL_SUFFIX.length()
				+ ALT_PREFIX.length());
		String address = FileUtils.normalizePath(addressPart);
		sb.append(address);

		address = address.toLowerCase();
		if (!address.startsWith(DEFAULT_PREFIX) && !address.startsWith(ALT_PREFIX))
		{
			// .. Si l'adresse ne commence par aucun préfixe
			// alors on ajoute le préfixe par défaut.
			sb.insert(0, DEFAULT_PREFIX);
		}
		if (sb.lastIndexOf("/") <= ALT_PREFIX.length())
		{
			// .. Si l'adresse n'a pas de '/' après le préfixe.
			sb.append(PATH_SUFFIX);
		}
		sb.append(URL_SUFFIX);
		return sb.toString();
	}

	/**
	 * Crée le client du service à partir de l'adresse donnée.
	 */
	public final boolean connect(String url)
	{
		String fullUrl = buildUrl(url);
		try
		{
			// .. Creation du client.
			client = new WDWSClient(Service2.parse(fullUrl), CLIENT_NAMESPACE);

			// .. Mise à jour des infos de connexion
			int i = fullUrl.indexOf(ADDRESS_SEPARATOR);
			if (i >= 0)
			{
				try
				{
					client.setProp(EWDPropriete.PROP_ADRESSE, fullUrl.substring(0, i));
				}
				catch (Exception e)
				{
					throw e;
				}
			}
		}
		catch (Exception e)
		{
			errorCode = MESSAGES[5];
			errorMessage = Messages.getBundleText(MESSAGES[6], url);
		}
		return isActive();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isActive()
	{
		return client != null;
	}

	/**
	 * Remet à l'état initial les variables gérant l'état de la dernière erreur
	 * 
	 * 
	 */
	private final void clearError()
	{
		this.errorCode = EMPTY_VALUE;
		this.errorMessage = EMPTY_VALUE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setId(int id)
	{
		this.connectionId = id;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Cursor2 createCursor(String name, String sql)
	{
		return new CursorImpl(name, this, sql);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void close()
	{
		this.finish();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getId()
	{
		return connectionId;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void finish()
	{
		this.server = null;
		this.login = null;
		this.password = null;
		this.baseName = null;
		this.dataSource = null;
		this.options = null;
		this.timeout = null;
		this.errorCode = null;
		this.errorMessage = null;
		if (this.client != null)
		{
			this.client.release();
			this.client = null;
		}
	}

	private static String xorDecode(char[] args)
	{
		final int param = args.length;
		for (int i = 0; param > i; i++)
		{
			char c = args[i];
			args[i] = (char) (c ^ (i % 5 == 0?61:(i % 5 == 1?100:(i % 5 == 2?88:(i % 5 == 3?42:109)))));
		}
		return new String(args).intern();
	}

	private static char[] stringToChars(String s)
	{
		char[] args = s.toCharArray();
		if (args.length == 1)
		{
			args[0] ^= 'm';
		}
		return args;
	}
}
