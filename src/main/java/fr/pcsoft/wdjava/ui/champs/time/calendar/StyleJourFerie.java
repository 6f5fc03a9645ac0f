package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.CachedColor;
import fr.pcsoft.wdjava.ui.font.Font;
import fr.pcsoft.wdjava.ui.style.CadreStyle;
import fr.pcsoft.wdjava.ui.style.Style;

class StyleJourFerie extends CadreStyle
{
	final CalendarBase calendarBase;

	StyleJourFerie(CalendarBase pCalendarBase, Cadre pBordure, Font pFont, CachedColor pCouleurFond, CachedColor pCouleurPolice)
	{
		super(pBordure, pFont, pCouleurFond, pCouleurPolice);
		calendarBase = pCalendarBase;
	}

	@Override
	public Style getParent()
	{
		if (calendarBase.dateSelectionnee != null)
		{
			if (calendarBase.dateSelectionnee.isSaturday())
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
