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

		final MonthGrid vMgLeft = vLeft.getMonthGrid();
		final MonthGrid vMgCenter = vCenter.getMonthGrid();
		final MonthGrid vMgRight = vRight.getMonthGrid();
		vLeft.setMonthGrid(vMgCenter);
		vCenter.setMonthGrid(vMgRight);
		final MonthGrid vMgCopy = vMgLeft.recycle(vMgRight);
		vMgCopy.nextMonth(calendrier.premierJourSemaine);
		vRight.setMonthGrid(vMgCopy);
		vLeft.getMonthGrid().setListener((CalendrierListener) null);
		vCenter.getMonthGrid().setListener(calendrier);
		vRight.getMonthGrid().setListener((CalendrierListener) null);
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

		final MonthGrid vMgLeft = vLeft.getMonthGrid();
		final MonthGrid vMgCenter = vCenter.getMonthGrid();
		final MonthGrid vMgRight = vRight.getMonthGrid();
		vCenter.setMonthGrid(vMgLeft);
		vRight.setMonthGrid(vMgCenter);
		final MonthGrid vMgCopy = vMgRight.recycle(vMgLeft);
		vMgCopy.previousMonth(calendrier.premierJourSemaine);
		vLeft.setMonthGrid(vMgCopy);
		vLeft.getMonthGrid().setListener((CalendrierListener) null);
		vCenter.getMonthGrid().setListener(calendrier);
		vRight.getMonthGrid().setListener((CalendrierListener) null);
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
