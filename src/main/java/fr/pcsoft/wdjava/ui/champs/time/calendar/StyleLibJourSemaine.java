/*
 * Style for weekday labels. Its parent is the calendar's styleDefaut, read on each lookup, so
 * labels never depend on the day-cell chain or on row parity.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.ui.cadre.Border;
import fr.pcsoft.wdjava.ui.color.CachedColor;
import fr.pcsoft.wdjava.ui.font.FontDescriptor;
import fr.pcsoft.wdjava.ui.style.CadreStyle;
import fr.pcsoft.wdjava.ui.style.Style;

class StyleLibJourSemaine extends CadreStyle
{
	final CalendarBase calendarBase;

	StyleLibJourSemaine(CalendarBase pCalendarBase, Border pBordure, FontDescriptor pFont, CachedColor pCouleurPolice, CachedColor pCouleurFond)
	{
		super(pBordure, pFont, pCouleurPolice, pCouleurFond);
		calendarBase = pCalendarBase;
	}

	@Override
	public Style getParentStyle()
	{
		return calendarBase.styleDefaut;
	}
}
