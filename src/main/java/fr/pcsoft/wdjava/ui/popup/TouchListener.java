package fr.pcsoft.wdjava.ui.popup;

import android.view.MotionEvent;
import android.view.View;

/**
 * Listener pour l'interception de l'appui sur l'écran lorsqu'une popup/contextuel est ouvert(e)
 */
class TouchListener implements View.OnTouchListener  {
	/**
	 * Instance de l'objet Java de la popup/contextuel affichée à l'écran.
	 */
	final PopupMenu popupMenu;
			
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_OUTSIDE) {
			popupMenu.dismiss();
			return true;
		}
		return false;
	}
			
	/**
	 * Constructeur de l'objet de listener sur l'appui à l'écran alors qu'un popup est affiché
	 * @param popupMenu
	 *			Instance de l'objet Java de la popup/contextuel affichée à l'écran.
	 */
	TouchListener(PopupMenu popupMenu) {
		this.popupMenu=popupMenu;
	}
}
