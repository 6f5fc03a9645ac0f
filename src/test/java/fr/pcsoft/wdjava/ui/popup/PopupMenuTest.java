/*
 * Shows a two-item popup menu in a real activity, anchored to a 100x40 view, and checks where it
 * opens, which of its arrows is shown, and how it closes. The helpers reach into the popup's
 * views. An item's grandparent is the popup root, whose children at 1 and 2 are the top and bottom
 * arrows, and the root view's layout params give the popup window's position. A click reports the
 * item and closes the menu; a touch outside closes it without reporting anything.
 */
package fr.pcsoft.wdjava.ui.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PopupMenuTest {

	/**
	 * JUnit makes a new instance for each test, so each test gets a fresh activity, anchor and
	 * list of chosen items.
	 */
	private final Activity activite = Robolectric.buildActivity(Activity.class).setup().get();
	private final View ancre = new View(activite);
	private final List<PopupItem> choisis = new ArrayList<>();

	private PopupMenu menu(PopupOrientation orientation) {
		activite.setContentView(new FrameLayout(activite));
		((ViewGroup) activite.findViewById(android.R.id.content)).addView(ancre, 100, 40);
		PopupMenu menu = new PopupMenu(activite, orientation, false);
		menu.addItem(activite, new PopupItem(1, "Copier", null));
		menu.addItem(activite, new PopupItem(2, "Coller", activite.getDrawable(android.R.drawable.ic_menu_add)));
		// Records every item the listener receives, in order.
		menu.setListener(choisis::add);
		return menu;
	}

	private static View arrow(View item, boolean haut) {
		ViewGroup root = (ViewGroup) item.getParent().getParent();
		// Index 1 is taken as the top arrow and 2 as the bottom; the tests rely on this order of
		// the root's children.
		return root.getChildAt(haut ? 1 : 2);
	}

	private static WindowManager.LayoutParams fenetre(View item) {
		return (WindowManager.LayoutParams) item.getRootView().getLayoutParams();
	}

	@Test
	public void aClickedItemReachesTheListenerAndClosesThePopup() {
		PopupMenu menu = menu(PopupOrientation.HORIZONTAL);
		menu.showAnchored(ancre, 10);
		// Drains the main looper so the popup is attached before its views are checked.
		ShadowLooper.idleMainLooper();
		View coller = menu.findViewForItem(2);
		assertTrue(coller.isAttachedToWindow());
		// the anchor is at the top of the screen: the popup opens below it, with the arrow on top
		assertEquals(View.VISIBLE, arrow(coller, true).getVisibility());
		assertEquals(View.GONE, arrow(coller, false).getVisibility());
		assertTrue(arrow(coller, true).getMeasuredWidth() > 0);
		coller.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, choisis.size());
		assertSame(menu.findItemById(2), choisis.get(0));
		// Detached after the click, so the popup closed.
		assertFalse(coller.isAttachedToWindow());
	}

	@Test
	public void nearTheBottomThePopupOpensAboveAndATouchOutsideClosesIt() {
		PopupMenu menu = menu(PopupOrientation.VERTICAL);
		int hauteur = activite.getResources().getDisplayMetrics().heightPixels;
		// The anchor rectangle covers the last 40 pixels of the screen, leaving no room below, so
		// the popup opens above.
		menu.showAt(ancre, new WDGraphicObjects.Rect(0, hauteur - 40, 100, hauteur), 0, -1);
		ShadowLooper.idleMainLooper();
		View copier = menu.findViewForItem(1);
		View root = (View) copier.getParent().getParent();
		assertTrue(copier.isAttachedToWindow());
		assertEquals(View.VISIBLE, arrow(copier, false).getVisibility());
		assertEquals(View.GONE, arrow(copier, true).getVisibility());
		assertTrue(root.getMeasuredHeight() > 0);
		// Opening above puts the window's top at the anchor's top minus the popup's height.
		assertEquals(hauteur - 40 - root.getMeasuredHeight(), fenetre(copier).y);
		// the anchor's left edge is at 0: the popup and its arrow are kept on the screen
		assertEquals(0, fenetre(copier).x);
		assertEquals(0, ((ViewGroup.MarginLayoutParams) arrow(copier, false).getLayoutParams()).leftMargin);
		long t = SystemClock.uptimeMillis();
		// An ACTION_OUTSIDE event at 0,0 is dispatched to the popup's root view.
		copier.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
		ShadowLooper.idleMainLooper();
		assertFalse(copier.isAttachedToWindow());
		assertTrue(choisis.isEmpty());
		// The menu still holds its items after closing.
		assertNotNull(menu.findItemById(1));
	}
}
