/*
 * Holds one bound path piece: a weak reference to the resolved target object, a chain of PathStep
 * objects applied from that target, and the property exchanged with a value object. The
 * constructor runs PathParser, which fills these package-private fields directly. pullValue copies
 * the value's property into the resolved object, and pushValue copies the resolved object into the
 * value's property. release clears the reference and releases every step.
 */
package fr.pcsoft.wdjava.core.path;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.messages.Messages;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.LinkedList;

public final class PropertyBinding
{
	private static final String	errorKey	= "ERR_CHEMIN_LIAISON";

	/**
	 * Held weakly; getTarget treats a collected or released object as gone.
	 */
	WeakReference<WDObjet>	target;
	EWDPropriete				property;

	LinkedList<PathStep>		steps;

	PropertyBinding(String text)
	{
		// The default property is set before parsing because a tab suffix in the text overrides
		// it.
		property = EWDPropriete.PROP_VALEUR;
		steps = null;
		PathParser parser = new PathParser(this);
		try
		{
			parser.parse(text);
		}
		catch(ParseException e)
		{
			// The error is reported but not rethrown, so the object is still built; if no target
			// was set, push and pull do nothing.
			WDErreurManager.reportError(Messages.getBundleText(errorKey,text));
		}

	}

	public final void release()
	{
		// Clearing the reference makes later getTarget calls return null.
		if( target != null )
		{
			target.clear();
			target = null;
		}

		property = null;
		if( steps != null )
		{
			for(PathStep step : steps)
				step.release();
			steps.clear();
			steps = null;
		}
	}

	public final WDObjet getTarget()
	{
		// Forgets the reference once the object is collected or isReleased() is true, so later
		// calls skip the lookup.
		final WDObjet obj = target != null ? target.get() : null;
		if( obj != null && !obj.isReleased() )
		{
			return obj;
		}
		target = null;
		return null;
	}

	/**
	 * Applies only the single step at index to root, not the chain before it; no steps or an index
	 * out of range gives null.
	 */
	public final WDObjet resolveAt(WDObjet root,int index)
	{
		if( steps != null && index >= 0 && index < steps.size() )
		{
			return steps.get(index).apply(root);
		}
		return null;
	}

	/**
	 * Feeds each step's result into the next step; with no steps the root itself is returned.
	 */
	public final WDObjet resolve(WDObjet root)
	{
		WDObjet res = root;
		if( steps != null )
			for(PathStep step : steps)
				res = step.apply(res);
		return res;
	}

	/**
	 * Applies steps from startIndex onward: with 3 steps and startIndex 1, steps 1 and 2 run; a
	 * startIndex at or past the end returns root unchanged.
	 */
	public final WDObjet resolveFrom(WDObjet root,int startIndex)
	{
		if( startIndex == 0 )
			return resolve(root);

		WDObjet res = root;
		if( steps != null )
		{
			int count = steps.size();
			for(int i = startIndex;i < count;++i)
				res = steps.get(i).apply(res);
		}

		return res;
	}

	public void pullValue(WDObjet value)
	{
		// Resolves from the live target through every step; if the target is gone, nothing is
		// written.
		final WDObjet originObj = getTarget() != null ? resolve(getTarget()) : null;
		if( originObj != null )
		{
			originObj.setValeur(value.getProp(property));
		}
	}

	public void pushValue(WDObjet value)
	{
		// Same resolution as pullValue, with the copy going the other way.
		final WDObjet originObj = getTarget() != null ? resolve(getTarget()) : null;
		if( originObj != null )
		{
			value.setProp(property,originObj);
		}
	}

	// Methode employï¿½e pour la dï¿½cryption des messages pendant l'exï¿½cution de l'application
	private static String decrypt(char[] chars)
	{
		final int l = chars.length;
		for(int i = 0;l > i;i++)
		{
			chars[i] ^= ("w.ed*".charAt(i % 5));
		}
		return new String(chars).intern();
	}

	//Methode employï¿½e pour la protection ï¿½ l'instanciation des chaï¿½nes
	private static char[] prepare(String str)
	{
		char[] chars = str.toCharArray();
		if( chars.length == 1 )
			chars[0] ^= 42;
		return chars;
	}
}
