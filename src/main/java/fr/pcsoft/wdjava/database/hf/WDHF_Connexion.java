package fr.pcsoft.wdjava.database.hf;

/**
 * Connexion HF : son nom, son identifiant chez le moteur natif et, pour une base SQL,
 * le driver qui exécute son code SQL.
 */
public class WDHF_Connexion {

	private final String name;
	private final long handle;
	private final DbDriverBase driver;

	public WDHF_Connexion(String name, long handle, DbDriverBase driver) {
		this.name = name;
		this.handle = handle;
		this.driver = driver;
	}

	public String getName() {
		return name;
	}

	public long getHandle() {
		return handle;
	}

	/**
	 * @return le driver SQL de la connexion, null pour une connexion au moteur HF natif
	 */
	public DbDriverBase getSqlDriver() {
		return driver;
	}
}
