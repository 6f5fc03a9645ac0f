/*
 * Moves focus to the previous or next navigable control of the window its owner belongs to. One
 * lazily created instance is shared, so all callers share its owner and enabled flag; setOwner
 * must be called before navigation can act.
 */
package fr.pcsoft.wdjava.ui.element;

import fr.pcsoft.wdjava.ui.champs.ChampControl;
import fr.pcsoft.wdjava.ui.champs.fenetre.WindowBase;

public class FocusNavigator extends ComponentHolder
{
	protected static FocusNavigator instance = null;

	public static final FocusNavigator getInstance()
	{
		if (instance == null)
			instance = new FocusNavigator();
		return instance;
	}

	/**
	 * Returns false without acting when disabled, without an owner or when the window has no such
	 * control; returns true once focus was requested.
	 */
	public boolean focusPrevious()
	{
		if (enabled)
		{
			final WindowBase pHandler = getWindow();
			if (pHandler != null)
			{
				final ChampControl pPrecedentWin = pHandler.getChampNavigablePrecedent();
				if (pPrecedentWin != null)
				{
					pPrecedentWin.prendreFocus();
					return true;
				}
			}
		}
		return false;
	}

	public boolean focusNext()
	{
		if (enabled)
		{
			final WindowBase pHandler = getWindow();
			if (pHandler != null)
			{
				final ChampControl pWinSuiv = pHandler.getChampNavigableSuivant();
				if (pWinSuiv != null)
				{
					pWinSuiv.prendreFocus();
					return true;
				}
			}
		}
		return false;
	}

	private FocusNavigator()
	{
	}
}
