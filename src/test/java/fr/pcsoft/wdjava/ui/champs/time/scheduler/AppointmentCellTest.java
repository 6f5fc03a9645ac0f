/*
 * Builds the two generated appointment-cell windows in an Activity and checks where each child
 * control sits in the cell's FrameLayout, through its margins and size, plus text colour, gravity,
 * ellipsizing, visibility, elevation and images in the first cell. The express cell places the
 * same three labels with x and y, width and height swapped.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.ui.champs.ChampControl;

import com.fendenex.kmorders.wdgen.GWDPKmorders;

@RunWith(RobolectricTestRunner.class)
public class AppointmentCellTest {

	/**
	 * Checks that the control's view is a direct child of the cell view and compares margins and
	 * size as one "x,y wxh" string, so a failure shows all four values.
	 */
	private static void assertPlaced(ChampControl champ, FrameLayout fenetre, int x, int y, int largeur, int hauteur) {
		View vue = champ.getCompPrincipal();
		assertSame(fenetre, vue.getParent());
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) vue.getLayoutParams();
		assertEquals(x + "," + y + " " + largeur + "x" + hauteur,
				params.leftMargin + "," + params.topMargin + " " + params.width + "x" + params.height);
	}

	@Test
	public void theAppointmentCellHoldsItsLabelsAndImages() {
		new GWDPKmorders().lancer();
		Activity activite = Robolectric.buildActivity(Activity.class).setup().get();
		GWDFIFI_WinDevVueRDV cellule = new GWDFIFI_WinDevVueRDV();
		cellule.creerVue(activite);
		FrameLayout vue = (FrameLayout) cellule.getCompPrincipal();

		// The bottom label sits one pixel below the top one, at the same 171 by 33 size.
		assertPlaced(cellule.mWD_LIB_HAUT, vue, 2, 0, 171, 33);
		assertPlaced(cellule.mWD_LIB_BAS, vue, 2, 1, 171, 33);
		assertPlaced(cellule.mWD_LIB_CONTENU, vue, 2, 36, 171, 185);
		// The 10-pixel image spans x 165 to 175, near the right end of the 171-pixel labels.
		assertPlaced(cellule.mWD_IMG_PETITE, vue, 165, 3, 10, 10);
		assertEquals("LIB_HAUT", cellule.mWD_LIB_HAUT.getName());
		// A child's parent window is the cell itself.
		assertSame(cellule, cellule.mWD_LIB_CONTENU.getFenetreMere());

		TextView haut = (TextView) cellule.mWD_LIB_HAUT.getCompPrincipal();
		// Top label: white text, left and vertically centred, ellipsized at the end.
		assertEquals(Color.WHITE, haut.getCurrentTextColor());
		assertEquals(Gravity.LEFT | Gravity.CENTER_VERTICAL, haut.getGravity());
		assertEquals(TextUtils.TruncateAt.END, haut.getEllipsize());
		assertEquals(View.VISIBLE, haut.getVisibility());
		// Both images start invisible, and the small one is raised to elevation 6.
		assertEquals(View.INVISIBLE, cellule.mWD_IMG_PETITE.getCompPrincipal().getVisibility());
		assertEquals(View.INVISIBLE, cellule.mWD_IMG_CACHEE.getCompPrincipal().getVisibility());
		assertEquals(6f, cellule.mWD_IMG_PETITE.getCompPrincipal().getElevation(), 0);
		// the images are the project's resources of those names
		assertNotNull(((android.widget.ImageView) cellule.mWD_IMG_PETITE.getCompPrincipal()).getDrawable());
		assertNotNull(((android.widget.ImageView) cellule.mWD_IMG_CACHEE.getCompPrincipal()).getDrawable());
	}

	@Test
	public void theExpressCellIsTheVerticalOne() {
		GWDFIFI_WinDevVueRDV_EXPRESS cellule = new GWDFIFI_WinDevVueRDV_EXPRESS();
		cellule.creerVue(Robolectric.buildActivity(Activity.class).setup().get());
		FrameLayout vue = (FrameLayout) cellule.getCompPrincipal();
		// Each label's x, y, width and height are those of the horizontal cell swapped.
		assertPlaced(cellule.mWD_LIB_HAUT, vue, 0, 2, 33, 171);
		assertPlaced(cellule.mWD_LIB_BAS, vue, 1, 2, 33, 171);
		assertPlaced(cellule.mWD_LIB_CONTENU, vue, 36, 2, 185, 171);
	}
}
