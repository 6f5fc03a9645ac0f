package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.CachedColor;
import fr.pcsoft.wdjava.ui.font.Font;
import fr.pcsoft.wdjava.ui.style.CadreStyle;
import fr.pcsoft.wdjava.ui.style.Style;

class StyleDefaut extends CadreStyle
{
	final WDCalendrier calendrier;

	StyleDefaut(WDCalendrier pCalendrier, Cadre pBordure, Font pFont, CachedColor pCouleurFond, CachedColor pCouleurPolice)
	{
		super(pBordure, pFont, pCouleurFond, pCouleurPolice);
		calendrier = pCalendrier;
	}

	@Override
	public Style getParent()
	{
		return calendrier.styleDefaut;
	}
}
