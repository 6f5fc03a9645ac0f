/*
 * Builds an exception that carries an AndroidVersion alongside its text. When no text is given,
 * the message comes from the bundle entry ERR_VERSION_ANDROID through Messages.getBundleText. Both
 * constructors end in the two-argument one, which picks the text before it reaches
 * WDBaseException.
 */
package fr.pcsoft.wdjava.core.c;

import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.utils.TextUtils2;

/**
 * <p>Exception portant le contexte de l'erreur en plus du libellé.</p>
 */
public class ContextException extends WDBaseException
{
	/*
	 * Propriétés
	 */
	private AndroidVersion context;

	/**
	 * Bundle key used whenever the caller's message is empty, as tested by TextUtils2.isEmpty.
	 */
	private static final String defaultMessage ="ERR_VERSION_ANDROID";

	/*
	 * Accesseurs
	 */
	public final AndroidVersion getContext()
	{
		return context;
	}
	
	/*
	 * Constructeurs
	 */
	/**
	 * Constructeur
	 */
	public ContextException(AndroidVersion context)
	{
		// Passing an empty string makes the other constructor fall back to the default bundle
		// text.
		this("",context);
	}

	
	public ContextException(String message, AndroidVersion context)
	{
		super(TextUtils2.isEmpty(message)?Messages.getBundleText(defaultMessage):message);
		
		this.context = context;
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
				case 0: tabChr[i] ^= 0x02; break;
				case 1: tabChr[i] ^= 0x52; break;
				case 2: tabChr[i] ^= 0x03; break;
				case 3: tabChr[i] ^= 0x0e; break;
				default: tabChr[i] ^= 0x57; break;
			}
		}
		
		return new String(tabChr).intern();
	}
	


}
