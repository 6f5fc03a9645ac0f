/*
 * Exercises binding paths resolved against a launched project. pushValue copies the bound target's
 * value into the given variable, pullValue writes it back, and matches compares a name with the
 * path's first segment without regard to case. Paths reach project variables, window fields and
 * indexed members, and each malformed or unknown path sets the last error message.
 */
package fr.pcsoft.wdjava.core.path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.fendenex.kmorders.wdgen.GWDPKmorders;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.ui.champs.ChampControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PathBindingTest {

	private GWDPKmorders projet;

	/**
	 * The project is launched before each test so that its variables and the window FEN_Menu
	 * exist. The error text checked in the last test is the one produced under language 1.
	 */
	@Before
	public void lancer() {
		Messages.setLanguage(1);
		projet = new GWDPKmorders();
		projet.lancer();
	}

	@Test
	public void aPathPushesAndPullsTheValueOfAProjectVariable() {
		GWDPKmorders.vWD_gsVille.setValeur("Lyon");
		WDChaine valeur = new WDChaine("");
		PathBinding liaison = new PathBinding("gsVille..Valeur");
		liaison.pushValue(valeur);
		assertEquals("Lyon", valeur.getString());
		valeur.setValeur("Paris");
		liaison.pullValue(valeur);
		assertEquals("Paris", GWDPKmorders.vWD_gsVille.getString());

		// Only a whole first segment matches: "gsville" does and the prefix "gsVil" does not,
		// whatever the case or the member suffix.
		assertTrue(liaison.matches("GSVILLE..valeur"));
		assertTrue(liaison.matches("gsville"));
		assertFalse(liaison.matches("gsVil"));
		assertFalse(liaison.matches("gsZone"));
	}

	@Test
	public void aPathReachesAFieldOfAWindow() {
		final EditText vue = new EditText(Robolectric.buildActivity(Activity.class).setup().get());
		vue.setText("Dupont");
		// The overridden main component is the EditText, so the field's value read through the
		// path is its text.
		projet.getFenetre("FEN_Menu").ajouterChamp(new ChampControl("SAI_Nom") {
			@Override
			public View getCompPrincipal() {
				return vue;
			}
		});
		WDChaine valeur = new WDChaine("");
		// With a second, comma-separated target the path pushes nothing and the variable stays
		// empty. The lower-case field name below still resolves.
		new PathBinding("FEN_Menu.SAI_Nom, gsZone").pushValue(valeur);
		assertEquals("", valeur.getString());
		new PathBinding("FEN_Menu.sai_nom").pushValue(valeur);
		assertEquals("Dupont", valeur.getString());
	}

	@Test
	public void anIndexAfterAMemberIndexesThatMember() {
		// One dimension of two cells, each made by the supplier as "a". Cell 2 is then set to "b",
		// so reading "b" shows that the index was applied to the member.
		final WDTableauSimple lignes = new WDTableauSimple(1, new int[] { 2 }, 0, () -> new WDChaine("a"));
		lignes.setElement(2, new WDChaine("b"));
		projet.getFenetre("FEN_Menu").ajouterChamp(new ChampControl("TABLE_Lignes") {
			@Override
			public WDObjet getElement(String nom) {
				return nom.equals("Valeurs") ? lignes : super.getElement(nom);
			}

			@Override
			public View getCompPrincipal() {
				return null;
			}
		});
		WDChaine valeur = new WDChaine("");
		new PathBinding("FEN_Menu.TABLE_Lignes.Valeurs[2]").pushValue(valeur);
		assertEquals("b", valeur.getString());
	}

	@Test
	public void aWrongPathIsReportedAndBindsNothing() {
		// Four faults are checked: an unknown variable, an unclosed bracket, an unknown member and
		// an unknown field of a window.
		for (String chemin : new String[] { "gsInconnue", "gsVille[2", "gsVille..Inconnue", "FEN_Menu.SAI_Absent" }) {
			PathBinding liaison = new PathBinding(chemin);
			liaison.pushValue(new WDChaine("x"));
			assertEquals("The binding path " + chemin + " is invalid.", WDErreurManager.getLastError());
		}
	}
}
