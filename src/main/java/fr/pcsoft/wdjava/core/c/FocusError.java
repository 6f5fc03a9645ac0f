/*
 * Unchecked error naming the Component whose input failed, so that focus can be put back on it.
 * Like the other hidden-stack errors, it prints only a fixed line to a PrintStream and returns a
 * fixed message. focusControl acts only when the control sits inside a WindowOptions. After
 * clearControl drops the reference, focusControl does nothing.
 */
package fr.pcsoft.wdjava.core.c;

import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;
import fr.pcsoft.wdjava.thread.Dispatcher;
import fr.pcsoft.wdjava.ui.Component;
import fr.pcsoft.wdjava.ui.champs.fenetre.WindowOptions;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Erreur spécifique au focus qui ne doit pas être attrapée.
 */
@SuppressWarnings("javadoc")
public class FocusError extends Error
{
	/*
	 * Propriétés
	 */
	private static final String[] messages=
					{"Erreur de saisie : le focus revient au champ (pile d'appels masquée).",
					"Erreur de saisie : le focus revient au champ."};
			
	
	private Component control = null;
	
	/*
	 * Constructeur
	 */
	public FocusError(Component control)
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

	public String getMessage()
	{
		return messages[1];
	}
	
	public void focusControl()
	{
		// Nothing happens for a null control or for one with no WindowOptions ancestor.
		if(control!=null && control.getObjOrParentOfType(WindowOptions.class)!=null)
		{
			// On Android, when the call context reports state 16 for the control, the focus change
			// is deferred to the Dispatcher instead of being made now.
			if(PlatformUtils.getPlatform()==Platform.ANDROID && (WDAppelContexte.getContexte().hasState(16,control) || WDAppelContexte.getContexte().hasState(16,control)))
			{
				// Note: on garde le contrôle car méthode appelée dans le Runnable
				Component focusTarget = control;
				Dispatcher.post(new FocusTask(this, focusTarget));
			}
			else
			{
				// Otherwise focus is taken at once, on the calling thread.
				control.prendreFocus();
			}				
		}
	}
	
	public void clearControl()
	{
		control = null;
	}
	
	private static char[] prepareChars(String s)
	{
		char[] tabChr = s.toCharArray();
		
		if(tabChr.length == 1) {
			tabChr[0] ^= 0x37;
		}
		
		return tabChr;
	}
	
	private static String decodeString(char[] tabChr)
	{
		final int size = tabChr.length;
		
		for(int i=0; i<size; ++i) {
			switch(i % 5) {
				case 0: tabChr[i] ^= 0x75; break;
				case 1: tabChr[i] ^= 0x5e; break;
				case 2: tabChr[i] ^= 0x17; break;
				case 3: tabChr[i] ^= 0x6d; break;
				default: tabChr[i] ^= 0x37; break;
			}
		}
		
		return new String(tabChr).intern();
	}
	

}
