/*
 * File error built on CodedException; the code-taking constructor passes message first and code
 * second to its parent.
 */
package fr.pcsoft.wdjava.file;

import fr.pcsoft.wdjava.core.c.CodedException;

/**
 * Erreur sur un fichier.
 */
public class FileException extends CodedException {

	public FileException(String message) {
		super(message);
	}

	public FileException(String message, String detail) {
		super(message, detail);
	}

	public FileException(int code, String message) {
		super(message, code);
	}
}
