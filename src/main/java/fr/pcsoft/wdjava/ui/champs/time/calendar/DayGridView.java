/*
 * Draws the calendar body as a 7×7 grid: one row of weekday names, then six rows of dates taken
 * from the MonthGrid model. A tap, meaning a press released without moving past the touch slop, is
 * mapped to a cell and posted as a DaySelectTask. While a day is drawn, the owner's jourDessine
 * and ligneDessinee hold that day and its row for the owner's style and text calls.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import fr.pcsoft.wdjava.core.utils.CalendarDate;
import fr.pcsoft.wdjava.core.utils.HolidayTable;
import fr.pcsoft.wdjava.thread.Dispatcher;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.CachedColor;
import fr.pcsoft.wdjava.ui.style.Style;
import fr.pcsoft.wdjava.ui.utils.DrawDefaults;

class DayGridView extends View {

	MonthGrid model = null;
	private TouchState touchState = TouchState.NONE;
	int downX = 0;
	int downY = 0;
	final WDCalendrier owner;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Weekdays are numbered 1 to 7. Adding i and wrapping values above 7 lists them from the
		// configured first day. For example, first day 3 gives 3, 4, 5, 6, 7, 1, 2.
		int jourCourant = owner.premierJourSemaine;
		for (int i = 0; i < 7; i++) {
			int jour = jourCourant + i;
			if (jour > 7) {
				jour = jour % 7;
			}
			drawWeekdayLabel(canvas, jour, i);
		}

		// The day cells start below the weekday header row
		canvas.translate(0, getCellHeight());
		// Six rows of seven cover any month, since the grid always starts on the first weekday
		// before or on day 1.
		for (int row = 0; row < 6; row++) {
			for (int col = 0; col < 7; col++) {
				CalendarDate date = getModel().getDay(row, col);
				drawDay(canvas, date, row, col);
			}
		}
	}

	private void drawWeekdayLabel(Canvas canvas, int day, int x) {
		final int cellWidth = getCellWidth();
		final int cellHeight = getCellHeight();
		final int drawX = (x * cellWidth);

		final Cadre border = (Cadre) owner.styleLibJourSemaine
				.resolveValue(1, true);
		if (border != null) {
			final CachedColor couleur = (CachedColor) owner.styleLibJourSemaine
					.resolveValue(3, true);
			if (couleur != null) {
				border.setColor(couleur.getArgb());
			}
			border.draw(canvas, drawX, 0, cellWidth, cellHeight, null);
		}

		final String nom;
		// The label shrinks with cell width, keeping a margin of 10. With a 100-pixel cell and
		// largeurMaxJour 95, the full name is used. If the width is only enough for
		// largeurMaxLibelleJour plus 10, the short name is used. Otherwise the upper-cased initial
		// is used.
		if (cellWidth >= owner.largeurMaxJour + 10) {
			nom = HolidayTable.getDayName(day);
		} else if (cellWidth >= owner.largeurMaxLibelleJour + 10) {
			nom = HolidayTable.getShortDayName(day, false);
		} else {
			nom = HolidayTable.getDayInitial(day).toUpperCase();
		}

		owner.drawText(canvas, nom, owner.styleLibJourSemaine, drawX, 0,
				cellWidth, cellHeight);
	}

	private void drawDay(Canvas canvas, final CalendarDate date, int row, int col) {
		if (date == null) {
			return;
		}

		// Set before getStyle and drawText, so owner code run during drawing knows which day and
		// row are being painted.
		owner.jourDessine = date;
		owner.ligneDessinee = row;

		int cellWidth = getCellWidth();
		int cellHeight = getCellHeight();
		final int mois = model.getMonth();

		final int drawX = (col * cellWidth);
		final int drawY = (row * cellHeight);
		final Style styleJour = owner.getStyle(date, row);

		// Days from the previous or next month are left blank unless the owner enables showing
		// days outside the month.
		if (date.getMonth() != mois) {
			if (!owner.jourHorsMoisAffiche) {
				return;
			}
		}

		final Cadre cadre = (Cadre) styleJour.resolveValue(1,
				true);
		if (cadre != null) {
			final CachedColor couleur = (CachedColor) styleJour
					.resolveValue(3, true);
			if (couleur != null) {
				cadre.setColor(couleur.getArgb());
			}

			cadre.draw(canvas, drawX, drawY, cellWidth, cellHeight, null);
			// When the color was not fixed, the frame's color is reset to 0 after use. The color
			// taken from this day's background then does not stay on the frame object for later
			// draws.
			if (couleur != null) {
				if (!cadre.isColorFixed()) {
					cadre.setColor(0);
				}
			}
		}

		owner.drawText(canvas, String.valueOf(date.getDay()), styleJour, drawX, drawY,
				cellWidth, cellHeight);

		owner.jourDessine = null;
	}

	public DayGridView(WDCalendrier calendrier, Context context) {
		super(context);
		owner = calendrier;
		setModel(new MonthGrid(null));
	}

	int getCellWidth() {
		// Integer division: a 700-pixel view gives 100-pixel columns. Any remainder stays unused
		// at the right or bottom.
		return getWidth() / 7;
	}

	int getCellHeight() {
		return getHeight() / 7;
	}

	private CalendarDate getDayAt(int x, int y) {
		// The first row is taken by the weekday header
		final int row = (y / getCellHeight()) - 1;
		final int col = x / getCellWidth();
		return getModel().getDay(row, col);
	}

	public final MonthGrid getModel() {
		return model;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int iAction = (event.getAction() & MotionEvent.ACTION_MASK);

		// The owner sees every event first, before this view's own tap detection.
		owner.onTouch(this, event);

		switch (iAction) {
			case MotionEvent.ACTION_DOWN:
				downX = x;
				downY = y;
				touchState = TouchState.DOWN;
				break;

			case MotionEvent.ACTION_MOVE:
				float dx = downX - x;
				float dy = downY - y;
				float d = (float) Math.sqrt(dx * dx + dy * dy);
				// Movement past the system touch slop turns the gesture into a scroll, so the
				// release no longer selects a day.
				if (d >= DrawDefaults.touchSlop) {
					touchState = TouchState.SCROLL;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (touchState == TouchState.DOWN) {
					CalendarDate jour = getDayAt(x, y);
					// Selection is posted through Dispatcher instead of running inside the touch
					// callback. The date may be null when the release lands outside the day grid.
					Dispatcher.post(new DaySelectTask(this, jour));
				}
				touchState = TouchState.NONE;
				break;
		}

		// Always consuming the event keeps MOVE and UP events coming to this view after the DOWN.
		return true;
	}

	public final void setModel(MonthGrid model) {
		this.model = model;
	}

	public final void clearModel() {
		if (model != null) {
			model.clear();
		}
	}

}
