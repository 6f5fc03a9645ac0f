/*
 * Checks that the focus navigator moves focus among a window's fields in the order they were
 * added, starting from either a field or the window as owner. It also checks that the navigator
 * does nothing when disabled or without an owner. Each field is an anonymous ChampControl whose
 * main component is one of three EditTexts laid out in a real activity.
 */
package fr.pcsoft.wdjava.ui.element;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import fr.pcsoft.wdjava.ui.champs.ChampControl;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FocusNavigatorTest {

	/**
	 * Wraps a view as a field whose only behaviour is returning that view.
	 */
	private static ChampControl champ(final View v) {
		return new ChampControl() {
			@Override
			public View getCompPrincipal() {
				return v;
			}
		};
	}

	@Test
	public void focusMovesToTheNextAndPreviousFieldOfTheWindow() {
		Activity activite = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout vue = new LinearLayout(activite);
		EditText a = new EditText(activite), b = new EditText(activite), c = new EditText(activite);
		vue.addView(a);
		vue.addView(b);
		vue.addView(c);
		activite.setContentView(vue);
		WDFenetre fenetre = new WDFenetre("FEN_Saisie", false) {
		};
		ChampControl champA = champ(a);
		fenetre.ajouterChamp(champA);
		fenetre.ajouterChamp(champ(b));
		fenetre.ajouterChamp(champ(c));
		a.requestFocus();

		FocusNavigator nav = FocusNavigator.getInstance();
		nav.setOwner(champA);
		assertTrue(nav.focusNext());
		assertTrue(b.hasFocus());
		assertTrue(nav.focusNext());
		assertTrue(c.hasFocus());
		// With the window as owner, focusPrevious starts from c, the focused view, and moves back
		// to b.
		nav.setOwner(fenetre);
		assertTrue(nav.focusPrevious());
		assertTrue(b.hasFocus());

		// Disabled, focusNext returns false and focus stays on b; with a null owner it also
		// returns false.
		nav.setEnabled(false);
		assertFalse(nav.focusNext());
		assertTrue(b.hasFocus());
		nav.setEnabled(true);
		nav.setOwner(null);
		assertFalse(nav.focusNext());
	}
}
