/*
 * Cell style whose parent is read through the owner of the wrapped CellStyle, in this order:
 * today, outside the month, outside the bounds, holiday, Saturday, Sunday, then even or odd row.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.core.utils.CalendarDate;
import fr.pcsoft.wdjava.ui.style.CadreStyle;
import fr.pcsoft.wdjava.ui.style.Style;

class StyleCellule extends CadreStyle
{
	final CellStyle cellStyle;

	StyleCellule(CellStyle pCellStyle)
	{
		// No border, font or colours are passed here, unlike the other calendar styles.
		super();
		cellStyle = pCellStyle;
	}

	@Override
	public Style getParentStyle()
	{
		// si le jour est aujourd'hui
		if (cellStyle.owner.jourDessine.isSameDay(CalendarDate.today()))
		{
			return cellStyle.owner.styleAujourdhui;
		}
		if (cellStyle.owner.jourDessine.getMonth() != cellStyle.owner.getModeleDonnees().getMonth())
		{
			return cellStyle.owner.styleJourHorsMois;
		}
		if (cellStyle.owner.jourDessine.isOutOfRange(cellStyle.owner.borneMin, cellStyle.owner.borneMax))
		{
			return cellStyle.owner.styleJourHorsBorne;
		}
		if (cellStyle.owner.jourDessine.isHoliday())
		{
			return cellStyle.owner.styleJourFerie;
		}
		else if (cellStyle.owner.jourDessine.isSaturday())
		{
			return cellStyle.owner.styleSamedi;
		}
		else if (cellStyle.owner.jourDessine.isSunday())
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
