package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.core.CoreUtils;
import fr.pcsoft.wdjava.core.utils.CalendarDate;
import fr.pcsoft.wdjava.core.utils.HolidayTable;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * Collection gérant la sélection de jours dans un calendrier. <br>
 */
class DaySelection
{
	/**
	 * Mode de selection multiple des jours.
	 */
	public static final int	SELECTION_MULTIPLE	= 2;
	/**
	 * Mode de selection aucune.
	 */
	public static final int	SELECTION_AUCUNE	= 0;
	/**
	 * Mode selection unique des jours.
	 */
	public static final int	SELECTION_UNIQUE	= 1;

	/**
	 * Dates are kept in insertion order, and equal dates are stored once.
	 */
	private LinkedHashSet	dates;
	private int				mode;
	final CalendarBase		calendarBase;

	/**
	 * Retourne le jour sélectionné à l'index passé.
	 * 
	 * @param pIndexNumber
	 *            l'index dans la liste des dates
	 * @param pTrieDates
	 *            si true, les dates seront triées au préalable
	 * @return le jour sélectionner ou null si index invalide
	 */
	public CalendarDate getSelectedDay(final int pIndexNumber, final boolean pTrieDates)
	{
		CalendarDate vRet = null;
		final int vCount = getCount();
		// The index is 1-based. 0, negative values or values above the count return null.
		if (pIndexNumber > 0 && pIndexNumber <= vCount)
		{
			// cas simple : 1 element
			if (vCount == 1)
			{
				vRet = getFirst();
			}
			else
			{
				// Sorting a copy leaves the insertion order of the selection unchanged. Without
				// sorting, indexes follow that insertion order.
				final CalendarDate[] vD = new CalendarDate[vCount];
				dates.toArray(vD);
				if (pTrieDates)
				{
					Arrays.sort(vD);
				}
				vRet = vD[pIndexNumber - 1];
			}
		}
		return vRet;
	}

	/**
	 * Sélectionne la plage de dates.
	 */
	public void selectRange(CalendarDate pPremiereDate,
							CalendarDate pDerniereDate)
	{
		// Both ends are included, and the walk goes backwards when the first date is after the
		// last. For example, the 3rd to the 1st selects 3, 2 and 1. With equal ends, one day is
		// selected.
		dates.clear();
		final boolean vKRecule = pPremiereDate.isAfter(pDerniereDate);
		// on selectionne du premier au dernier
		final GregorianCalendar vGC = CoreUtils.newCalendar();
		// In SELECTION_AUCUNE mode each select clears the set first, so only the last date of the
		// walk remains.
		select(pPremiereDate, true);
		while (!pPremiereDate.isSameDay(pDerniereDate))
		{
			// The month is converted with HolidayTable.toCalendarMonth before it is given to
			// GregorianCalendar.
			vGC.set(pPremiereDate.getYear(),
					HolidayTable.toCalendarMonth(pPremiereDate.getMonth()),
					pPremiereDate.getDay());
			vGC.add(GregorianCalendar.DAY_OF_YEAR, vKRecule ? -1 : 1);
			// Only the local parameter is reassigned, so the caller's reference still points to
			// the first date.
			pPremiereDate = new CalendarDate(vGC);
			select(pPremiereDate, true);
		}
	}

	/**
	 * @return le nombre de dates sélectionnées
	 */
	public int getCount()
	{
		return dates.size();
	}

	DaySelection(CalendarBase pCalendarBase)
	{
		calendarBase = pCalendarBase;
		dates = new LinkedHashSet();
		mode = SELECTION_AUCUNE;
	}

	/**
	 * Supprime le jour sélectionné passé.
	 * 
	 * @return true si la suppression a été faite.
	 */
	public boolean remove(final CalendarDate pDay)
	{
		return dates.remove(pDay);
	}

	/**
	 * @return retourne la première date de la liste
	 */
	public CalendarDate getFirst()
	{
		if (dates.size() > 0)
		{
			return (CalendarDate) dates.iterator().next();
		}
		return null;
	}

	/**
	 * @return précise si la date passée est sélectionnée ou non
	 */
	public boolean contains(final CalendarDate pDay)
	{
		return dates.contains(pDay);
	}

	/**
	 * Retire de la sélection les dates hors des bornes du calendrier.
	 */
	public void removeOutOfBounds()
	{
		final Iterator vIte = dates.iterator();
		while (vIte.hasNext())
		{
			final CalendarDate d = (CalendarDate) vIte.next();
			// A date is kept only when verifBorneJour returns the same instance. The removal goes
			// through the iterator so that the loop is not broken.
			if (d != calendarBase.verifBorneJour(d))
			{
				vIte.remove();
			}
		}
	}

	public void clear()
	{
		dates.clear();
	}

	/**
	 * @return le mode de sélection
	 */
	public int getMode()
	{
		return mode;
	}

	/**
	 * Vide et libère la collection des dates.
	 */
	public void release()
	{
		// After release, dates is null, so every other method would throw. Calling release twice
		// does nothing.
		if (dates != null)
		{
			dates.clear();
			dates = null;
		}
	}

	/**
	 * Ajoute la date à la sélection, en vidant la sélection au préalable si le mode ou l'appel l'impose.
	 */
	public void select(final CalendarDate pCalendarDate,
						final boolean pbPossibleMultiSel)
	{
		// The set is cleared when the mode is SELECTION_AUCUNE or when the caller forbids multiple
		// selection. Re-adding a date already present keeps its original position.
		if (mode == SELECTION_AUCUNE || !pbPossibleMultiSel)
		{
			dates.clear();
		}
		dates.add(pCalendarDate);
	}

	/**
	 * @see #SELECTION_AUCUNE
	 * @see #SELECTION_UNIQUE
	 * @see #SELECTION_MULTIPLE
	 */
	public void setMode(final int pMode)
	{
		mode = pMode;
	}
}
