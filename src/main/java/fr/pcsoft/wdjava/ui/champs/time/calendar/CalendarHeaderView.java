/*
 * Draws the calendar's month header: a strip showing a text label in the owner's month-label
 * style, with a MonthNavigationButton pinned to each side. setText stores the label and requests a
 * redraw. onDraw fills the background and draws the text only when the owner has a month-label
 * style.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.RelativeLayout;

import fr.pcsoft.wdjava.ui.color.CachedColor;

class CalendarHeaderView extends RelativeLayout {

	private String texte = "";
	final WDCalendrier owner;

	public void setText(String text) {
		texte = text;
		// Requests a redraw so the new text appears on the next draw pass.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (owner.styleLibMois != null) {
			CachedColor couleur = (CachedColor) owner.styleLibMois
					.resolveValue(3, true);
			// A missing color becomes 0, and the check below skips drawing for 0. The fully
			// transparent color never clears what is already painted.
			int bgcolor = (couleur != null) ? couleur.getArgb() : 0;
			if (bgcolor != 0) {
				canvas.drawColor(bgcolor);
			}
			owner.drawText(canvas, texte, owner.styleLibMois, 0, 0,
					getWidth(), getHeight());
		}
	}

	public CalendarHeaderView(WDCalendrier calendrier, Context context) {
		super(context);
		owner = calendrier;
		// RelativeLayout is a ViewGroup, and by default it skips its own onDraw. Without this line
		// the header text and background would never be painted.
		setWillNotDraw(false);

		// The third argument is false for the left button and true for the right one. It is passed
		// through unchanged to MonthNavigationButton.
		MonthNavigationButton buttonLeft = new MonthNavigationButton(
				calendrier, context, false);
		RelativeLayout.LayoutParams leftLp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		leftLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		addView(buttonLeft, leftLp);

		MonthNavigationButton buttonRight = new MonthNavigationButton(
				calendrier, context, true);
		final RelativeLayout.LayoutParams rightlp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

		rightlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(buttonRight, rightlp);
	}
}
