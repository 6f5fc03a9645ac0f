package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.CachedColor;
import fr.pcsoft.wdjava.ui.font.Font;
import fr.pcsoft.wdjava.ui.style.CadreStyle;
import fr.pcsoft.wdjava.ui.style.Style;

class StyleAujourdhui extends CadreStyle
{
	final CalendarBase calendarBase;

	StyleAujourdhui(CalendarBase pCalendarBase, Cadre pBordure, Font pFont, CachedColor pCouleurFond, CachedColor pCouleurPolice)
	{
		super(pBordure, pFont, pCouleurFond, pCouleurPolice);
		calendarBase = pCalendarBase;
	}

	@Override
	public Style getParent()
	{
		if (calendarBase.dateSelectionnee != null)
		{
			if (calendarBase.dateSelectionnee.getMonth() != calendarBase.getModeleDonnees().getMonth())
			{
				return calendarBase.styleJourHorsMois;
			}
			if (calendarBase.dateSelectionnee.isOutOfRange(calendarBase.borneMin, calendarBase.borneMax))
			{
				return calendarBase.styleJourHorsBorne;
			}
			if (calendarBase.dateSelectionnee.isHoliday())
			{
				return calendarBase.styleJourFerie;
			}
			else if (calendarBase.dateSelectionnee.isSaturday())
			{
				return calendarBase.styleSamedi;
			}
			else if (calendarBase.dateSelectionnee.isSunday())
			{
				return calendarBase.styleDimanche;
			}
		}
		if ((calendarBase.modeAffichage % 2) == 0)
		{
			return calendarBase.styleLignePaire;
		}
		return calendarBase.styleLigneImpaire;
	}
}
