/*
 * Circular three-page pager of day grids for a calendar. On each forward or backward page turn, it
 * slides the month models across the left, center and right views. It then rebuilds the model that
 * scrolled off from its new neighbour, moved by one month. Only the center model keeps the
 * calendar as its month-change listener, and both side models get null. After a page change, the
 * current-month label is refreshed and the calendar is notified.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import android.content.Context;

import fr.pcsoft.wdjava.ui.utils.CircularPager;

class DayGridPager extends CircularPager<DayGridView>
{
	final WDCalendrier calendrier;

	/**
	 * Décale les grilles vers la gauche et prépare le mois suivant à droite.
	 */
	@Override
	public void onNextPage()
	{
		final DayGridView vLeft = getLeftView();
		final DayGridView vCenter = getCenterView();
		final DayGridView vRight = getRightView();

		final MonthGrid vMgLeft = vLeft.getModel();
		final MonthGrid vMgCenter = vCenter.getModel();
		final MonthGrid vMgRight = vRight.getModel();
		vLeft.setModel(vMgCenter);
		vCenter.setModel(vMgRight);
		// The old left model object is reused: it copies the old right model and advances one
		// month, so the right view then shows the month after the new center.
		final MonthGrid vMgCopy = vMgLeft.copyFrom(vMgRight);
		vMgCopy.goToNextMonth(calendrier.premierJourSemaine);
		vRight.setModel(vMgCopy);
		// Listeners are reassigned after every shift so that month-change notifications come only
		// from the visible center grid.
		vLeft.getModel().setListener((MonthChangeListener) null);
		vCenter.getModel().setListener(calendrier);
		vRight.getModel().setListener((MonthChangeListener) null);
	}

	/**
	 * Décale les grilles vers la droite et prépare le mois précédent à gauche.
	 */
	@Override
	public void onPreviousPage()
	{
		final DayGridView vLeft = getLeftView();
		final DayGridView vCenter = getCenterView();
		final DayGridView vRight = getRightView();

		final MonthGrid vMgLeft = vLeft.getModel();
		final MonthGrid vMgCenter = vCenter.getModel();
		final MonthGrid vMgRight = vRight.getModel();
		vCenter.setModel(vMgLeft);
		vRight.setModel(vMgCenter);
		// Mirror of onNextPage: the old right model copies the old left one and goes back one
		// month to become the new left page.
		final MonthGrid vMgCopy = vMgRight.copyFrom(vMgLeft);
		vMgCopy.goToPreviousMonth(calendrier.premierJourSemaine);
		vLeft.setModel(vMgCopy);
		vLeft.getModel().setListener((MonthChangeListener) null);
		vCenter.getModel().setListener(calendrier);
		vRight.getModel().setListener((MonthChangeListener) null);
	}

	@Override
	public void onPageChanged()
	{
		// mise à jour du libellé du mois courant
		calendrier.updateLibelleMoisCourant();
		calendrier.appelPCode(118);
	}

	DayGridPager(final WDCalendrier pCalendrier,
					final Context pContext)
	{
		super(pContext);
		calendrier = pCalendrier;
	}

	@Override
	public DayGridView createView(Context pContext)
	{
		return new DayGridView(calendrier, pContext);
	}
}
