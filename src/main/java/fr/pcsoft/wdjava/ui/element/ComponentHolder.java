package fr.pcsoft.wdjava.ui.element;

import fr.pcsoft.wdjava.ui.Element2;
import fr.pcsoft.wdjava.ui.champs.fenetre.WindowBase;

/** Holds a reference to the UI element it is attached to. */
public abstract class ComponentHolder
{
	/** The element this holder is attached to. */
	private Element2		owner				= null;
	/** Whether this holder is active. */
	protected boolean		enabled				= true;

	/** Returns the owner itself if it is a window, otherwise its parent window; null without owner. */
	public WindowBase getWindow()
	{
		final Element2 pOwner = getOwner();
		WindowBase winRef= null;
		if (pOwner != null)
		{
			if (pOwner.isFenetre())
				winRef = (WindowBase) pOwner;
			else
				winRef= pOwner.getFenetreMere();
		}
		return winRef;
	}

	/** Returns the element this holder is attached to. */
	public final Element2 getOwner()
	{
		return owner;
	}

	/** Attaches this holder to the given element, or detaches it with null. */
	public final void setOwner(Element2 owner)
	{
		this.owner	= owner;
	}

	/**
	 * Enables or disables this holder.
	 * 
	 * @param p_bEnabled if the holder must be enabled or not.
	 */
	public void setEnabled(boolean p_bEnabled)
	{
		enabled	= p_bEnabled;
	}

}
