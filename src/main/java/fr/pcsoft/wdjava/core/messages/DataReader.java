package fr.pcsoft.wdjava.core.messages;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Lecture d'un fichier binaire : entiers 32 bits gros-boutistes (readInt), doubles et quadruples mots petits-boutistes.
 */
class DataReader extends RandomAccessFile {

	DataReader(File file, String mode) throws IOException {
		super(file, mode.isEmpty() ? "r" : mode);
	}

	int readDword() throws IOException {
		return Integer.reverseBytes(readInt());
	}

	long readQword() throws IOException {
		return Long.reverseBytes(readLong());
	}
}
