/*
 * Unchecked error with no payload whose stack trace is hidden. printStackTrace with no argument or
 * with a PrintWriter prints nothing, the PrintStream form prints one fixed line, and getMessage
 * returns a fixed text. Extending Error keeps it out of catch blocks written for Exception.
 */
package fr.pcsoft.wdjava.core.c;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Erreur dont la pile d'appel n'est pas affichée.
 */
@SuppressWarnings("javadoc")
public class GenericError extends Error
{
	/*
	 * Propriétés
	 */
	private static final String[] messages=
					{"Erreur d'exécution (pile d'appels masquée).",
					"Erreur d'exécution."};
	
			
	/*
	 * Constructeur
	 */
	public GenericError()
	{
	}
	
	/*
	 * Implémentations
	 */
	public void printStackTrace()
	{
		// rien, on cache la stack
	}

	public void printStackTrace(PrintWriter s)
	{
		//rien, on cache la stack
	}

	public void printStackTrace(PrintStream s)
	{
		// Only the short notice is written here, never the frames.
		s.println(messages[0]);
	}

	public String getMessage()
	{
		return messages[1];
	}

	
	private static char[] prepareChars(String s)
	{
		char[] tabChr = s.toCharArray();
		
		if(tabChr.length == 1) {
			tabChr[0] ^= 0x19;
		}
		
		return tabChr;
	}
	
	private static String decodeString(char[] tabChr)
	{
		final int size = tabChr.length;
		
		for(int i=0; i<size; ++i) {
			switch(i % 5) {
				case 0: tabChr[i] ^= 0x12; break;
				case 1: tabChr[i] ^= 0x22; break;
				case 2: tabChr[i] ^= 0x49; break;
				case 3: tabChr[i] ^= 0x3a; break;
				default: tabChr[i] ^= 0x19; break;
			}
		}
		
		return new String(tabChr).intern();
	}
	

}
