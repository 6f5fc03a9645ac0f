package fr.pcsoft.wdjava.file;

/**
 * Fichier inaccessible (absent, illisible ou chemin invalide).
 */
public class FileAccessException extends FileException {

	public FileAccessException(String message) {
		super(message);
	}

	public FileAccessException(int code, String message) {
		super(code, message);
	}
}
