package fr.pcsoft.wdjava.database.hf;

/**
 * Rubrique du résultat d'une requête exécutée par le moteur HF : son nom, son fichier,
 * son nom d'origine (avant alias), son type HF et le fichier auquel elle est liée.
 */
public class ResultColumn {

	private final String name;
	private final String fileName;
	private final String originalName;
	private final int type;
	private final long linkedFile;

	public ResultColumn(String name, String fileName, String originalName, int type, long linkedFile) {
		this.name = name;
		this.fileName = fileName;
		this.originalName = originalName;
		this.type = type;
		this.linkedFile = linkedFile;
	}

	public String getName() {
		return name;
	}

	public String getFileName() {
		return fileName;
	}

	public String getOriginalName() {
		return originalName;
	}

	public int getType() {
		return type;
	}

	public long getLinkedFile() {
		return linkedFile;
	}
}
