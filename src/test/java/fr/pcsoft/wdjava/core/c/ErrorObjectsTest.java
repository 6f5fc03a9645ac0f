/*
 * Checks the English texts that the two ObjectException classes and ContextException build from a
 * field or a type and an operation code. It also checks that FocusError moves focus only to a
 * field that belongs to a window, and prints only its message instead of a stack trace. champ
 * wraps any view in a ChampControl so no real window layout is needed.
 */
package fr.pcsoft.wdjava.core.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.ui.champs.ChampControl;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorObjectsTest {

	/**
	 * Builds a field whose main view is the given view, which is the view that focus and texts are
	 * taken from.
	 */
	private static ChampControl champ(String nom, final View v) {
		return new ChampControl(nom) {
			@Override
			public View getCompPrincipal() {
				return v;
			}
		};
	}

	@Test
	public void objectErrorsDescribeTheFieldOrTheType() {
		// Language 1 selects the English texts the assertions expect.
		Messages.setLanguage(1);
		Activity activite = Robolectric.buildActivity(Activity.class).setup().get();
		ChampControl saisie = champ("SAI_Nom", new EditText(activite));

		ObjectException c = new ObjectException(saisie);
		assertEquals("Element SAI_Nom is read-only.", c.getErrorMessage(1005));
		assertEquals("Element SAI_Nom does not allow reading a property.", c.getErrorMessage(1001));
		// A code with no dedicated text falls back to the generic wording with the code number.
		assertEquals("Element SAI_Nom does not allow operation #1003.", c.getErrorMessage(1003));
		// Without a field there is nothing to describe, so the message is empty.
		assertEquals("", new ObjectException(null).getErrorMessage(1005));

		fr.pcsoft.wdjava.core.errors.ObjectException e = new fr.pcsoft.wdjava.core.errors.ObjectException(new WDChaine("x"));
		assertEquals("An object of type WDChaine does not allow this operation.", e.getDescription(1005));
		// Here too, an unknown code is written as "operation #N".
		assertEquals("An object of type WDChaine does not allow operation #2001.", e.getDescription(2001));
		assertEquals("Element SAI_Nom of type " + saisie.getNomType() + " does not allow this operation.",
				new fr.pcsoft.wdjava.core.errors.ObjectException(saisie).getDescription(1019));

		assertEquals("This feature is not available on this Android version.",
				new ContextException(null).getMessage());
	}

	@Test
	public void focusGoesBackOnlyToAFieldInAWindow() {
		Activity activite = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout vue = new LinearLayout(activite);
		EditText a = new EditText(activite), b = new EditText(activite);
		vue.addView(a);
		vue.addView(b);
		activite.setContentView(vue);
		WDFenetre fenetre = new WDFenetre("FEN_Saisie", false) {
		};
		ChampControl champB = champ("SAI_B", b);
		fenetre.ajouterChamp(champ("SAI_A", a));
		fenetre.ajouterChamp(champB);
		a.requestFocus();

		// This field belongs to no window, so focusControl leaves focus where it is, even though
		// its view is b.
		new FocusError(champ("SAI_Seul", b)).focusControl();
		assertFalse(b.hasFocus());
		FocusError erreur = new FocusError(champB);
		// Once the field is registered in the window, the same view does receive focus.
		erreur.focusControl();
		assertTrue(b.hasFocus());

		ByteArrayOutputStream sortie = new ByteArrayOutputStream();
		erreur.printStackTrace(new PrintStream(sortie, true));
		// The printout is the message alone, with every period replaced by the hidden-stack
		// notice, followed by one line separator and no stack frames.
		assertEquals(erreur.getMessage().replace(".", " (pile d'appels masquée).") + System.lineSeparator(), sortie.toString());
	}
}
