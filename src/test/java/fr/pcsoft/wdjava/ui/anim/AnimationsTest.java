/*
 * Checks the animation helpers under Robolectric. It covers the window transitions set on an
 * activity when a window is shown and when it finishes, and the single screenshot overlay that
 * goes into the window manager and is removed at the end of its closing animation. It also covers
 * the flip animation, which swaps an ImageView's picture only past the half-way point, and the
 * list-row collapse animator, which shrinks a row to zero height and then gives its height back.
 * Two tests start the generated project with lancer before using a window or the current activity.
 */
package fr.pcsoft.wdjava.ui.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.fendenex.kmorders.R;
import com.fendenex.kmorders.wdgen.GWDPKmorders;

import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.activite.ActivityHost;
import fr.pcsoft.wdjava.ui.champs.ChampControl;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.trial.LicenseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowLooper;


import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnimationsTest {

	@Test
	public void windowOpenAndCloseTransitions() {
		GWDPKmorders projet = new GWDPKmorders();
		projet.lancer();
		// This window comes from the started project and is shared by both activity hosts below.
		final WDFenetre fenetre = projet.getPremiereFenetre();
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
		final Activity activity = controller.get();
		// le filigrane d'évaluation refuse : la vue et l'écoute de l'activité sont déjà en place
		assertThrows(LicenseException.class, () -> fenetre.ouvrir(activity));
		// This minimal host pairs the activity with the window, which is all
		// applyActivityAnimation reads from it.
		ActivityHost host = new ActivityHost() {
			@Override
			public Activity getActivite() {
				return activity;
			}

			@Override
			public WDFenetre getFenetre() {
				return fenetre;
			}
		};
		// With FLAG_SECOND, opening sets the slide-up pair as the activity's pending enter and
		// exit transitions.
		AnimationHelper.applyActivityAnimation(host, AnimationHelper.FLAG_SECOND);
		assertEquals(R.anim.wd_slide_up_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.wd_slide_up_out, shadowOf(activity).getPendingTransitionExitAnimationResourceId());

		activity.finish();
		// After finish and pause, the pending transition has become the slide-down pair, the
		// reverse of the opening one.
		controller.pause();
		assertEquals(R.anim.wd_slide_down_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.wd_slide_down_out, shadowOf(activity).getPendingTransitionExitAnimationResourceId());

		// ANIM_0 hors d'un champ ZR ou ZML : pas d'animation
		Activity autre = Robolectric.buildActivity(Activity.class).setup().get();
		AnimationHelper.applyActivityAnimation(new ActivityHost() {
			@Override
			public Activity getActivite() {
				return autre;
			}

			@Override
			public WDFenetre getFenetre() {
				return fenetre;
			}
		}, AnimationHelper.ANIM_0);
		// A value of -1 means no pending transition was set on the second activity.
		assertEquals(-1, shadowOf(autre).getPendingTransitionEnterAnimationResourceId());
	}

	@Test
	public void screenshotOverlayShownThenHidden() {
		new GWDPKmorders().lancer();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The overlay is added through the current activity's window manager, which is where the
		// test looks for it later.
		ActivityHelper.setCurrentActivity(activity);
		final FrameLayout vue = new FrameLayout(activity);
		activity.setContentView(vue);
		// The layout gives the captured view a non-zero size of 80 × 60.
		vue.layout(0, 0, 80, 60);
		// This minimal field returns the laid-out FrameLayout as its main view and fixed values
		// for the other members.
		ChampControl champ = new ChampControl() {
			@Override
			public View getCompPrincipal() {
				return vue;
			}

			@Override
			public long getQUID() {
				return 1;
			}

			@Override
			public String getName() {
				return "IMG";
			}

			@Override
			public String getChecksum() {
				return "";
			}

			@Override
			public WDFenetre getFenetreMere() {
				return null;
			}
		};
		try {
			AnimationHelper.showScreenshotOverlay(champ, -1, -1, -1, -1);
			try {
				// A second overlay while one is shown throws a WDException whose message, in
				// French or English, says one already exists.
				AnimationHelper.showScreenshotOverlay(champ, -1, -1, -1, -1);
				fail("two overlays");
			} catch (WDException e) {
				assertTrue(e.getMessage().contains("déjà") || e.getMessage().contains("already"));
			}
		} finally {
			// The finally block hides the overlay even if an assertion failed, because another
			// overlay cannot be shown while one remains.
			AnimationHelper.hideScreenshotOverlay(5, 20);
		}
		// Le calque reste affiché le temps de son animation de fermeture et s'en va à sa fin
		ShadowWindowManagerImpl fenetres = Shadow.extract(activity.getWindowManager());
		// The overlay is the last view added to the window manager.
		View calque = fenetres.getViews().get(fenetres.getViews().size() - 1);
		assertTrue(calque instanceof ScreenshotOverlay);
		Animation fermeture = ((ScreenshotOverlay) calque).getOutAnimation();
		// The closing animation is driven by hand. It is initialised with the 80 × 60 size, a
		// transformation at time 0 starts it, and one at 1000 ms ends it, which removes the
		// overlay from the window manager.
		fermeture.initialize(80, 60, 80, 60);
		fermeture.getTransformation(0, new Transformation());
		fermeture.getTransformation(1000, new Transformation());
		assertFalse(fenetres.getViews().contains(calque));
		try {
			// Hiding again when no overlay is left throws.
			AnimationHelper.hideScreenshotOverlay(5, 20);
			fail("no overlay left to hide");
		} catch (WDException e) {
			// aucun calque
		}
	}

	@Test
	public void flipSwapsTheImageHalfWayOnly() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ImageView image = new ImageView(activity);
		ColorDrawable fond = new ColorDrawable(1);
		image.setBackground(fond);
		ColorDrawable verso = new ColorDrawable(2);
		// The effect pairs the image with the drawable to show once the image has turned.
		Flip3dAnimation flip = new Flip3dAnimation(new FlipEffect(image, verso, 2 | 8));
		flip.initialize(100, 100, 200, 200);
		Transformation t = new Transformation();
		// At a quarter of the way the image still has no drawable, and at three quarters it holds
		// the back drawable.
		flip.applyTransformation(0.25f, t);
		assertNull(image.getDrawable());
		flip.applyTransformation(0.75f, t);
		assertSame(verso, image.getDrawable());
		// Only the foreground drawable changes, and the background stays the same object.
		assertSame(fond, image.getBackground());
	}

	@Test
	public void listRowCollapsesThenGetsItsHeightBack() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView list = new ListView(activity);
		list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
		activity.setContentView(list);
		// Idling lets the list attach. The explicit 100 × 500 layout then creates rows, so child 0
		// has a real height.
		ShadowLooper.idleMainLooper();
		list.layout(0, 0, 100, 500);
		View row = list.getChildAt(0);
		int height = row.getHeight();
		assertTrue(height > 0);

		// The one-cell array lets the listener record whether the row was ever seen at height 0:
		// it becomes 1 if so.
		final int[] seen = { -1 };
		ItemCollapseAnimator animator = new ItemCollapseAnimator(list, 0);
		animator.addUpdateListener(a -> seen[0] = Math.max(seen[0], row.getLayoutParams().height == 0 ? 1 : 0));
		animator.start();
		// 400 ms of looper time runs the animation to its end, and the second idle runs whatever
		// that end posts.
		ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
		ShadowLooper.idleMainLooper();
		assertEquals(1, seen[0]);
		// At the end the row gets its original height back, and the animator still reports row 0.
		assertEquals(height, row.getLayoutParams().height);
		assertEquals(0, animator.getPosition());
	}
}
