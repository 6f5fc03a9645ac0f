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
	public Style getParentStyle()
	{
		// si le jour est aujourd'hui
		if (cellStyle.owner.dateSelectionnee.isSameDay(CalendarDate.today()))
		{
			return cellStyle.owner.styleAujourdhui;
		}
		if (cellStyle.owner.dateSelectionnee.getMonth() != cellStyle.owner.getModeleDonnees().getMonth())
		{
			return cellStyle.owner.styleJourHorsMois;
		}
		if (cellStyle.owner.dateSelectionnee.isOutOfRange(cellStyle.owner.borneMin, cellStyle.owner.borneMax))
		{
			return cellStyle.owner.styleJourHorsBorne;
		}
		if (cellStyle.owner.dateSelectionnee.isHoliday())
		{
			return cellStyle.owner.styleJourFerie;
		}
		else if (cellStyle.owner.dateSelectionnee.isSaturday())
		{
			return cellStyle.owner.styleSamedi;
		}
		else if (cellStyle.owner.dateSelectionnee.isSunday())
		{
			return cellStyle.owner.styleDimanche;
		}

		if ((cellStyle.owner.ligneDessinee % 2) == 0)
		{
			return cellStyle.owner.styleLignePaire;
		}
		return cellStyle.owner.styleLigneImpaire;
	}
}
