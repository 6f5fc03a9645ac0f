package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.core.utils.CalendarDate;
import fr.pcsoft.wdjava.ui.style.CadreStyle;
import fr.pcsoft.wdjava.ui.style.Style;

class StyleCellule extends CadreStyle
{
	final CellStyle cellStyle;

	StyleCellule(CellStyle pCellStyle)
	{
		super();
		cellStyle = pCellStyle;
	}

	@Override
	public Style getParent()
	{
		// si le jour est aujourd'hui
		if (cellStyle.calendarBase.dateSelectionnee.isSameDay(CalendarDate.today()))
		{
			return cellStyle.calendarBase.styleAujourdhui;
		}
		if (cellStyle.calendarBase.dateSelectionnee.getMonth() != cellStyle.calendarBase.getModeleDonnees().getMonth())
		{
			return cellStyle.calendarBase.styleJourHorsMois;
		}
		if (cellStyle.calendarBase.dateSelectionnee.isOutOfRange(cellStyle.calendarBase.borneMin, cellStyle.calendarBase.borneMax))
		{
			return cellStyle.calendarBase.styleJourHorsBorne;
		}
		if (cellStyle.calendarBase.dateSelectionnee.isHoliday())
		{
			return cellStyle.calendarBase.styleJourFerie;
		}
		else if (cellStyle.calendarBase.dateSelectionnee.isSaturday())
		{
			return cellStyle.calendarBase.styleSamedi;
		}
		else if (cellStyle.calendarBase.dateSelectionnee.isSunday())
		{
			return cellStyle.calendarBase.styleDimanche;
		}

		if ((cellStyle.calendarBase.modeAffichage % 2) == 0)
		{
			return cellStyle.calendarBase.styleLignePaire;
		}
		return cellStyle.calendarBase.styleLigneImpaire;
	}
}
