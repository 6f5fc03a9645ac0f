/*
 * Checks PageCache and its BufferedCanvas pages under native graphics, so that bitmap pixels hold
 * real colours. The cache keeps pages only for its current index range and shifts their indexes
 * when a page is inserted or removed. A page draws a view into its bitmap and becomes ready, and
 * an unmark-and-clip limits only the next draw. An image loaded in the background is stored on the
 * page for its field, and the page index is passed to a callback when it is ready.
 */
package fr.pcsoft.wdjava.ui.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import fr.pcsoft.wdjava.ui.champs.ChampControl;
import fr.pcsoft.wdjava.ui.champs.image.ImageSource;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageCacheTest {

	private static View vue(int couleur) {
		// Creates a 100 × 50 view filled with one colour, the same size as the page used below.
		View v = new View(RuntimeEnvironment.getApplication());
		v.setBackgroundColor(couleur);
		v.layout(0, 0, 100, 50);
		return v;
	}

	@Test
	public void pagesFollowTheRangeAndInsertOrRemoveShiftTheIndexes() {
		PageCache cache = new PageCache();
		// The range 0–2 is inclusive, so page 3 is outside it and getPage returns null.
		cache.setRange(0, 2);
		BufferedCanvas p1 = cache.getPage(1);
		assertNotNull(cache.getPage(2));
		assertNull(cache.getPage(3));
		// Moving the range to 1–3 keeps page 1 as the same object.
		cache.setRange(1, 3);
		assertSame(p1, cache.getPage(1));
		assertEquals(1, cache.indexOfPage(p1));
		// Inserting at 0 moves p1 from index 1 to 2. Removing index 2 then drops it, so
		// indexOfPage returns -1.
		cache.insertPage(0);
		assertSame(p1, cache.getPage(2));
		cache.removePage(2);
		assertEquals(-1, cache.indexOfPage(p1));
	}

	@Test
	public void aViewIsDrawnIntoThePageAndAClipOnlyHoldsUntilTheNextDrawing() {
		PageCache cache = new PageCache();
		cache.setRange(0, 0);
		BufferedCanvas page = cache.getPage(0);
		page.resize(100, 50);
		// With the range 0–0, this page is the current one.
		assertSame(page, cache.getCurrentPage());
		assertFalse(page.isReady());
		page.drawView(vue(Color.RED));
		assertTrue(page.isReady());
		assertEquals(Color.RED, page.getBitmap().getPixel(50, 25));

		// The clip limits the blue draw to the 10 × 10 corner, so the centre stays red. The clip
		// lasts for that one draw only, so green then covers the centre.
		page.unmarkAndClip(new Rect(0, 0, 10, 10));
		assertFalse(page.isReady());
		page.drawView(vue(Color.BLUE));
		assertEquals(Color.BLUE, page.getBitmap().getPixel(5, 5));
		assertEquals(Color.RED, page.getBitmap().getPixel(50, 25));
		page.drawView(vue(Color.GREEN));
		assertEquals(Color.GREEN, page.getBitmap().getPixel(50, 25));

		// clearRect makes the left 20 columns transparent and leaves the rest as drawn.
		page.clearRect(new Rect(0, 0, 20, 50));
		assertEquals(Color.TRANSPARENT, page.getBitmap().getPixel(5, 25));
		assertEquals(Color.GREEN, page.getBitmap().getPixel(50, 25));
	}

	/**
	 * This field is also an ImageSource and is never released, which is enough to own a loaded
	 * drawable.
	 */
	static class ChampImage extends ChampControl implements ImageSource {
		ChampImage(String nom) {
			super(nom);
		}

		@Override
		public View getCompPrincipal() {
			return null;
		}

		@Override
		public boolean isReleased() {
			return false;
		}
	}

	@Test
	public void anImageLoadsInTheBackgroundAndThePageIsToldWhenReady() {
		PageCache cache = new PageCache();
		cache.setRange(3, 4);
		BufferedCanvas page = cache.getPage(4);
		ChampImage champ = new ChampImage("IMG_Logo");
		final Drawable image = new ColorDrawable(Color.YELLOW);
		final List<Integer> pretes = new ArrayList<>();
		// loadDrawable takes a supplier, the owning field and a callback that receives the page
		// index, here 4.
		page.loadDrawable(() -> image, champ, pretes::add);
		// The image is not there right after the call, because loading runs in the background.
		assertFalse(page.hasDrawable(champ));

		// Polls up to 100 times, advancing the looper 20 ms and sleeping 10 ms each time, so the
		// loader and its main-thread callback can run.
		for (int i = 0; i < 100 && pretes.isEmpty(); i++) {
			ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// Keeps the interrupt flag set rather than swallowing it.
				Thread.currentThread().interrupt();
			}
		}
		assertEquals(List.of(4), pretes);
		assertTrue(page.hasDrawable(champ));
		// takeDrawable hands the image over and removes it, so hasDrawable is false afterwards.
		assertSame(image, page.takeDrawable(champ));
		assertFalse(page.hasDrawable(champ));
	}
}
