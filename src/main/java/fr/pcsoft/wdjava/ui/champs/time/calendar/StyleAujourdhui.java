/*
 * Style for today's cell. Its parent style is chosen again on every lookup from the calendar's
 * drawing state, as the first match among: outside the displayed month, outside borneMin/borneMax,
 * holiday, Saturday and Sunday. If none match, the even or odd row style applies.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.ui.cadre.Border;
import fr.pcsoft.wdjava.ui.color.CachedColor;
import fr.pcsoft.wdjava.ui.font.FontDescriptor;
import fr.pcsoft.wdjava.ui.style.CadreStyle;
import fr.pcsoft.wdjava.ui.style.Style;

class StyleAujourdhui extends CadreStyle
{
	final CalendarBase calendarBase;

	StyleAujourdhui(CalendarBase pCalendarBase, Border pBordure, FontDescriptor pFont, CachedColor pCouleurPolice, CachedColor pCouleurFond)
	{
		super(pBordure, pFont, pCouleurPolice, pCouleurFond);
		calendarBase = pCalendarBase;
	}

	@Override
	public Style getParentStyle()
	{
		// With no day being drawn, every day-based check is skipped and only row parity decides.
		if (calendarBase.jourDessine != null)
		{
			if (calendarBase.jourDessine.getMonth() != calendarBase.getModeleDonnees().getMonth())
			{
				return calendarBase.styleJourHorsMois;
			}
			if (calendarBase.jourDessine.isOutOfRange(calendarBase.borneMin, calendarBase.borneMax))
			{
				return calendarBase.styleJourHorsBorne;
			}
			if (calendarBase.jourDessine.isHoliday())
			{
				return calendarBase.styleJourFerie;
			}
			else if (calendarBase.jourDessine.isSaturday())
			{
				return calendarBase.styleSamedi;
			}
			else if (calendarBase.jourDessine.isSunday())
			{
				return calendarBase.styleDimanche;
			}
		}
		// ligneDessinee 0, 2 or 4 selects styleLignePaire; 1 or 3 selects styleLigneImpaire.
		if ((calendarBase.ligneDessinee % 2) == 0)
		{
			return calendarBase.styleLignePaire;
		}
		return calendarBase.styleLigneImpaire;
	}
}
