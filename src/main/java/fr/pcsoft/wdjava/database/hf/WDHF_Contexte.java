package fr.pcsoft.wdjava.database.hf;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.database.hf.requete.RequeteHF;

import hfsql.HFSqlEngine;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Contexte HF de l'application : répertoire courant des fichiers de données, fichiers et
 * requêtes déclarés (retrouvés sans casse ni accent), contexte du moteur natif.
 * La propriété système "kmorders.hf.url", quand elle est définie, donne l'URL JDBC de la base du moteur natif.
 */
public class WDHF_Contexte {

	private static WDHF_Contexte instance;

	private final Map<String, DbRecordDef> files = new HashMap<>();
	private final Map<String, DbRecordDef> aliases = new HashMap<>();
	private final Map<String, WDHF_Connexion> connexions = new HashMap<>();
	private HFNativeContext nativeContext;

	public static synchronized WDHF_Contexte getInstance() {
		if (instance == null) {
			instance = new WDHF_Contexte();
		}
		return instance;
	}

	/**
	 * @return le répertoire des fichiers de données : celui des données de l'application.
	 */
	public String getCurrentDirectory() {
		return WDApplication.getInstance().getDataDir().getPath();
	}

	private static String key(String name) {
		return fr.pcsoft.wdjava.core.utils.TextUtils2.normalize(name.trim().toLowerCase());
	}

	/**
	 * Déclare un fichier ou une requête ; un alias (HAlias) est déclaré sous son seul nom.
	 */
	public void register(DbRecordDef file, boolean alias) {
		(alias ? aliases : files).put(key(file.getName()), file);
	}

	public DbRecordDef findFile(String name) {
		return name == null ? null : files.get(key(name));
	}

	public DbRecordDef findAlias(String name) {
		return name == null ? null : aliases.get(key(name));
	}

	/**
	 * @param required vrai pour signaler un fichier inconnu
	 */
	public DbRecordDef lookupFile(String name, boolean required) {
		DbRecordDef file = findFile(name);
		if (file == null) {
			file = findAlias(name);
		}
		if (file == null && required) {
			WDErreurManager.raiseError(Messages.getBundleText("ERR_FICHIER_INCONNU", name));
		}
		return file;
	}

	/**
	 * @return le fichier de ce nom, erreur s'il n'est pas déclaré
	 */
	public DbRecordDef getFile(String name) {
		return lookupFile(name, true);
	}

	public DbRecordDef findFileByPhysicalName(String physicalName) {
		if (physicalName == null) {
			return null;
		}
		for (DbRecordDef file : files.values()) {
			if (!file.isRequete() && file.getNomPhysique().getString().equalsIgnoreCase(physicalName)) {
				return file;
			}
		}
		return null;
	}

	public RequeteHF findQuery(String name) {
		DbRecordDef file = findFile(name);
		return file instanceof RequeteHF ? (RequeteHF) file : null;
	}

	/**
	 * @return le moteur natif ; sans moteur donné, le moteur HFSqlEngine est créé au premier appel, sur la base
	 *         SQLite nommée d'après l'analyse du projet dans le répertoire des données de l'application
	 */
	public HFNativeContext getNativeContext() {
		if (nativeContext == null) {
			nativeContext = new HFSqlEngine(System.getProperty("kmorders.hf.url", "jdbc:sqlite:" + getCurrentDirectory()
					+ File.separator + WDApplication.getInstance().getProject().getNomAnalyse() + ".db"));
		}
		return nativeContext;
	}

	public void setNativeContext(HFNativeContext nativeContext) {
		this.nativeContext = nativeContext;
	}

	/**
	 * Déclare une connexion (HOuvreConnexion).
	 */
	public void addConnexion(WDHF_Connexion connexion) {
		connexions.put(key(connexion.getName()), connexion);
	}

	public WDHF_Connexion findConnexion(String name) {
		return name == null ? null : connexions.get(key(name));
	}
}
