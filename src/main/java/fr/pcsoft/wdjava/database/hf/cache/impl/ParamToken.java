package fr.pcsoft.wdjava.database.hf.cache.impl;

final class ParamToken
{
	static final String OPEN_TAG = xorDecode(stringToChars(""));
	// .. Valeur par défaut pour le type de paramètre
	static final String DEFAULT_KIND = xorDecode(stringToChars(""));
	static final String SIZE_TAG = xorDecode(stringToChars(""));
	static final String NAME_KEY = xorDecode(stringToChars(""));
	static final String DATA_KEY = xorDecode(stringToChars(""));

	/**
	 * La chaine associé au paramètres
	 */
	String text = "";
	/**
	 * Le début de la chaine paramétrée
	 */
	int start = 0;
	/**
	 * La taille de la chaine paramétrée
	 */
	int length = 0;
	/**
	 * Type du paramètre
	 */
	String kind = DEFAULT_KIND;

	/**
	 * Constructeur par défaut de paramètres
	 */
	ParamToken()
	{
		super();
	}

	private static String xorDecode(char[] args)
	{
		int param = args.length;
		for (int i = 0; param > i; i++)
		{
			char c = args[i];
			args[i] = (char) (c ^ (i % 5 == 0?62:(i % 5 == 1?73:(i % 5 == 2?13:(i % 5 == 3?22:104)))));
		}
		return new String(args).intern();
	}

	private static char[] stringToChars(String s)
	{
		char[] args = s.toCharArray();
		if (args.length == 1)
		{
			args[0] ^= 'h';
		}
		return args;
	}
}
