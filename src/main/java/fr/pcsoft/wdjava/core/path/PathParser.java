/*
 * Parses one path piece and writes the result straight into a PropertyBinding's target, steps and
 * property fields. Characters are scanned one by one: names build up until a separator, "[n]" adds
 * an index step, "..", when not already in property mode, switches to property mode, and a tab
 * ends the path with a property name after it. Until a target is found, each name is looked up
 * through WDIndirection, and currentObject keeps an intermediate container for the next lookup.
 * Once a target is found, names become NameStep or PropertyStep entries. Failures throw
 * ParseException, and so does a path that never reaches a target.
 */
package fr.pcsoft.wdjava.core.path;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDIndirection;
import fr.pcsoft.wdjava.core.WDObjet;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.LinkedList;

final class PathParser
{
	private static final String[]	messages	= new String[] {
			"\" est introuvable.",
			"\" est introuvable (fin du chemin).",
			"La propriété \"",
			"Indice invalide.",
			"Crochet fermant manquant.",
			"Nom vide dans le chemin.",
			"Le chemin ne désigne aucune variable.",
			"L'élément \""};

	/**
	 * Text that is not an integer returns false instead of throwing, and the caller reports it;
	 * "[2]" adds IndexStep(2), creating the step list on first use.
	 */
	private boolean addIndex(String indexText)
			throws ParseException
	{
		try
		{
			int index = Integer.parseInt(indexText);
			IndexStep indexStep = new IndexStep(index);
			if( binding.steps == null )
				binding.steps = new LinkedList<PathStep>();
			binding.steps.add(indexStep);
			return true;
		}
		catch(NumberFormatException exception)
		{
			return false;
		}
	}

	/**
	 * Returns false when the name cannot be used; with a target already set, it only fails in
	 * property mode on an unknown property name.
	 */
	private boolean addStep(String _name)
	{
		PathStep step = null;
		if( binding.target != null )
		{
			if( propertyMode )
			{
				// Property mode lasts for exactly one name: a found property becomes a
				// PropertyStep and the mode is cleared.
				EWDPropriete prop = EWDPropriete.findProperty(_name,null);
				if( prop != null )
				{
					step = new PropertyStep(prop);
					propertyMode = false;
				}
				else
					return false;
			}
			else
				step = new NameStep(_name);

			if( binding.steps == null )
				binding.steps = new LinkedList<PathStep>();
			binding.steps.add(step);
			return true;
		}
		else if( !propertyMode )
		{
			WDObjet obj = null;
			if( currentObject == null )
			{
				// A mode-5 hit becomes the target; otherwise the mode-4 result is kept as the
				// container for the next name, and no target is set yet.
				obj = WDIndirection.get2(_name,5);
				if( obj == null )
				{
					currentObject = WDIndirection.get2(_name,4);
					if( currentObject == null )
						return false;
				}

			}
			else if( (obj = WDIndirection.rechercherVariableDans(_name,currentObject,5)) == null )
			{
				currentObject = WDIndirection.rechercherVariableDans(_name,currentObject,4);
				if( currentObject == null )
					return false;
			}
			if( obj != null )
				binding.target = new WeakReference<WDObjet>(obj);
			return true;
		}
		return false;
	}

	/**
	 * The binding being filled; the parser changes it in place, not through a return value.
	 */
	private PropertyBinding	binding;
	/**
	 * The container found so far while no target has been resolved; it stays null until a mode-4
	 * lookup succeeds.
	 */
	private WDObjet			currentObject;

	/**
	 * Set by "..", cleared after one property step.
	 */
	private boolean			propertyMode;

	PathParser(PropertyBinding _binding)
	{
		binding = _binding;
		currentObject = null;
		propertyMode = false;
	}

	final void parse(String _path)
			throws ParseException
	{
		StringBuilder name = new StringBuilder();
		// Positions in the exceptions refer to this trimmed string.
		String path = _path.trim();
		final int pathLength = path.length();
		char currentChar;
		for(int pos = 0;pos < pathLength;++pos)
		{
			switch(currentChar = path.charAt(pos))
			{
				// A tab first flushes the pending name, even an empty one, then takes all
				// remaining text as the property name, replacing the binding's default property;
				// parsing stops here.
				case '\t' :
				{
					final String cname = name.toString();
					if( addStep(cname) == false )
						throw new ParseException(messages[7] + cname + messages[0],0);
					name.setLength(0);
					binding.property = EWDPropriete.findProperty(path.substring(pos + 1),null);
					if( binding.property == null )
						throw new ParseException(messages[2] + path.substring(pos + 1) + messages[0],pos);
					return;
				}
				case '.' :
				case ':' :
					// ':' en tête ignoré, '..' passe en mode propriété
					if( currentChar == ':' && pos == 0 || currentChar == '.' && pos < pathLength - 1 && path.charAt(pos + 1) == '.' && propertyMode == false )
					{
						if( currentChar == '.' )
						{
							final String cname = name.toString();
							if( !cname.equals("") && addStep(cname) == false )
								throw new ParseException(messages[7] + cname + messages[0],pos);
							name.setLength(0);
							propertyMode = true;
							++pos;
						}
					}
					else
					{
						final String cname = name.toString();
						// Two separators in a row, or a separator right after the leading ':',
						// leave an empty name and fail.
						if( cname.equals("") )
						{
							throw new ParseException(messages[5],pos);
						}
						else if( addStep(cname) )
							name.setLength(0);
						else if( currentChar == '.' && binding.target == null )
							name.append('.'); // objet pas encore trouvé : le point fait partie du nom
						else
							throw new ParseException(messages[7] + cname + messages[0],0);
					}
					break;
				case '[' :
					if( name.length() > 0 )
					{
						final String cname = name.toString();
						if( addStep(cname) == false )
							throw new ParseException(messages[7] + cname + messages[0],pos);
						name.setLength(0);
					}
					// Any pending name is flushed first; the bracket text must parse as an
					// integer, and pos jumps to ']' so the loop's ++pos resumes after it.
					int posOfCloseBracket = path.indexOf(']',pos + 1);
					if( posOfCloseBracket < 0 )
						throw new ParseException(messages[4],pos + 0);
					String str = path.substring(pos + 1,posOfCloseBracket);
					if( addIndex(str) == false )
						throw new ParseException(messages[3],pos);
					pos = posOfCloseBracket;
					break;
				default :
					name.append(currentChar);
			}
		}
		// Flushes a trailing name, using the end-of-path variant of the error message.
		final String cname = name.toString();
		if( !cname.equals("") )
		{
			if( addStep(cname) == false )
				throw new ParseException(messages[7] + cname + messages[1],path.length());
		}

		// A path that only resolved containers, or nothing at all, is rejected here.
		if( binding.target == null )
			throw new ParseException(messages[6],path.length());
	}

	// Methode employï¿½e pour la dï¿½cryption des messages pendant l'exï¿½cution de l'application
	private static String decrypt(char[] chars)
	{
		final int l = chars.length;
		for(int i = 0;l > i;i++)
		{
			chars[i] ^= ("}Lp:>".charAt(i % 5));
		}
		return new String(chars).intern();
	}

	//Methode employï¿½e pour la protection ï¿½ l'instanciation des chaï¿½nes
	private static char[] prepare(String str)
	{
		char[] chars = str.toCharArray();
		if( chars.length == 1 )
			chars[0] ^= 62;
		return chars;
	}
}
