/*
 * Unchecked error tied to a UI Component, thrown as an Error so that catch blocks written for
 * Exception do not stop it. Its stack trace stays hidden: the no-argument and PrintWriter
 * printStackTrace methods print nothing, and the PrintStream one prints a fixed line. getMessage
 * always returns a fixed text, whatever was thrown.
 */
package fr.pcsoft.wdjava.core.c;

import fr.pcsoft.wdjava.ui.Component;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Erreur spécifique au contrôle qui ne doit pas être attrapée.
 */
@SuppressWarnings("javadoc")
public class ControlError extends Error
{
	/*
	 * Propriétés
	 */
	private static final String[] messages=
					{"Erreur sur un champ (pile d'appels masquée).",
					"Erreur sur un champ."};
			
	
	/**
	 * The control the error concerns; it may be null, since the constructor does not check it.
	 */
	private Component control = null;
	
	/*
	 * Constructeur
	 */
	public ControlError(Component control)
	{
		this.control = control;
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
		s.println(messages[0]);
	}
	
	public final Component getControl()
	{
		return control;
	}

	public String getMessage()
	{
		return messages[1];
	}

	
	private static char[] prepareChars(String s)
	{
		char[] tabChr = s.toCharArray();
		
		if(tabChr.length == 1) {
			tabChr[0] ^= 0x57;
		}
		
		return tabChr;
	}
	
	private static String decodeString(char[] tabChr)
	{
		final int size = tabChr.length;
		
		for(int i=0; i<size; ++i) {
			switch(i % 5) {
				case 0: tabChr[i] ^= 0x18; break;
				case 1: tabChr[i] ^= 0x3b; break;
				case 2: tabChr[i] ^= 0x07; break;
				case 3: tabChr[i] ^= 0x4e; break;
				default: tabChr[i] ^= 0x57; break;
			}
		}
		
		return new String(tabChr).intern();
	}
	

}
