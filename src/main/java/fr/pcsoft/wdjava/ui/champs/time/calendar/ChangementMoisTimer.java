/*
 * Repeating timer that moves the calendar one month forward or back on each tick, passing true
 * only on the first tick (count 0), and shortens its own delay as ticks accumulate.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.core.utils.Minuterie;

class ChangementMoisTimer extends Minuterie
{
	final boolean			bMoisSuivant;
	final CalendarBase		calendarBase;
	int						count	= 0;

	ChangementMoisTimer(CalendarBase pCalendarBase,
						int pTime,
						boolean pbMoisSuivant)
	{
		super(pTime);
		calendarBase = pCalendarBase;
		bMoisSuivant = pbMoisSuivant;
	}

	@Override
	public void onTick()
	{
		if (bMoisSuivant)
		{
			calendarBase.afficherMoisSuivant(count == 0);
		}
		else
		{
			calendarBase.afficherMoisPrecedent(count == 0);
		}
		count++;
		// le défilement accélère au fil des répétitions
		int vTime = getDelay();
		// Delay is halved after ticks 1, 2 and 6 and set to 20 at tick 12. For example, 400
		// becomes 200, 100, 50, then 20; other counts leave it unchanged.
		switch (count)
		{
			case 1:
			case 2:
			{
				vTime /= 2;
				break;
			}
			case 6:
			{
				vTime /= 2;
				break;
			}
			case 12:
			{
				vTime = 20;
				break;
			}
		}
		if (vTime != getDelay())
		{
			setDelay(vTime);
		}
	}
}
