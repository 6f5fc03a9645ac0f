/*
 * Exercises the custom drawables under Robolectric: a frame animation stepped by hand, a
 * delegating wrapper, a bitmap placed by a packed image-mode code, a nine-patch built from a plain
 * bitmap, and the PDF page loader's early refusal. The animation test drives frames through play.
 * It takes each runnable the animation schedules on Host, runs it, and records which frame was
 * current before each step and once after the last step. The bitmap test needs native graphics
 * mode so that drawing fills real pixels.
 */
package fr.pcsoft.wdjava.ui.drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class DrawablesTest {

	/** Hôte qui lance à la main les frames programmées. */
	private static final class Host implements Drawable.Callback {
		/**
		 * Holds only the last scheduled runnable; play clears it before running it, so the loop
		 * stops once the animation schedules nothing more.
		 */
		Runnable next;

		@Override
		public void invalidateDrawable(Drawable who) {
		}

		@Override
		public void scheduleDrawable(Drawable who, Runnable what, long when) {
			// The delay is ignored: frames advance only when the test runs them, so timing plays
			// no part.
			next = what;
		}

		@Override
		public void unscheduleDrawable(Drawable who, Runnable what) {
			// Clears only when the same runnable is pending, so unscheduling a stale one leaves a
			// newer frame queued.
			if (next == what) {
				next = null;
			}
		}
	}

	private static List<Integer> play(FrameAnimation animation, Drawable[] frames, final List<String> events) {
		Host host = new Host();
		animation.setCallback(host);
		animation.setVisible(true, false);
		animation.setListener(new FrameListener() {
			@Override
			public void onStart(FrameAnimation a) {
				events.add("start");
			}

			@Override
			public void onEnd(FrameAnimation a) {
				events.add("end");
			}
		});
		List<Integer> shown = new ArrayList<>();
		animation.start();
		// At most 12 steps cap the loop, so an animation that never stops still ends the test.
		// Each step records the current frame's index, then clears next before running the frame,
		// so a frame that schedules the following one refills it.
		for (int n = 0; n < 12 && host.next != null; n++) {
			shown.add(indexOf(frames, animation.getCurrent()));
			Runnable frame = host.next;
			host.next = null;
			frame.run();
		}
		// Records the frame left showing after the last step, so N steps yield N+1 indices.
		shown.add(indexOf(frames, animation.getCurrent()));
		return shown;
	}

	/**
	 * Compares by identity since each frame is a distinct instance; -1 means the current drawable
	 * is none of the frames.
	 */
	private static int indexOf(Drawable[] frames, Drawable d) {
		for (int i = 0; i < frames.length; i++) {
			if (frames[i] == d) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void frameAnimationPlaysPingPongAndReversed() {
		Drawable[] frames = { new ColorDrawable(1), new ColorDrawable(2), new ColorDrawable(3) };
		List<String> events = new ArrayList<>();
		// With the first boolean set, three frames play there and back, 0 1 2 1 0, and the
		// listener sees one start and one end.
		assertEquals(List.of(0, 1, 2, 1, 0), play(new FrameAnimation(frames, 10, true, false, false), frames, events));
		assertEquals(List.of("start", "end"), events);

		events.clear();
		// With only the second boolean set, the same frames play backwards once: 2 1 0.
		assertEquals(List.of(2, 1, 0), play(new FrameAnimation(frames, 10, false, true, false), frames, events));

		FrameAnimation source = new FrameAnimation(frames, 10, true, false, true);
		// create copies the source's frames with a new duration for each frame: 40 gives
		// getDuration(2) of 40, while -1 keeps the source's 10.
		FrameAnimation copy = FrameAnimation.create(source, 40, false, false, false);
		assertEquals(3, copy.getNumberOfFrames());
		assertEquals(40, copy.getDuration(2));
		assertEquals(10, FrameAnimation.create(source, -1, true, false, true).getDuration(0));
	}

	@Test
	public void wrapperDelegates() {
		ColorDrawable inner = new ColorDrawable(0xFF00FF00);
		inner.setBounds(0, 0, 4, 4);
		DrawableWrapper wrapper = new DrawableWrapper(inner);
		// Alpha set on the wrapper reaches the inner drawable, and opacity is read from the inner
		// one.
		wrapper.setAlpha(0);
		assertEquals(0, inner.getAlpha());
		assertEquals(inner.getOpacity(), wrapper.getOpacity());
	}

	/** Canvas qui retient la matrice appliquée avant le dessin. */
	private static final class RecordingCanvas extends Canvas {
		Matrix matrix;

		@Override
		public void concat(Matrix m) {
			matrix = new Matrix(m);
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void bitmapShownInTheWinDevImageModes() {
		Bitmap bitmap = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
		// mode 'H' (homothétique centré) : 100x50 dans 200x200 → 200x100 à mi-hauteur
		GravityBitmapDrawable homothetic = new GravityBitmapDrawable(bitmap, ((long) 'H') << 24);
		// Scale is min(200/100, 200/50) = 2, giving 200x100; centring that in 200 high leaves
		// (200-100)/2 = 50 above, hence 0,50 to 200,150.
		homothetic.setBounds(0, 0, 200, 200);
		RecordingCanvas canvas = new RecordingCanvas();
		homothetic.draw(canvas);
		RectF target = new RectF(0, 0, 100, 50);
		// Maps the bitmap's own rectangle through the matrix recorded by concat to find where it
		// lands.
		canvas.matrix.mapRect(target);
		assertEquals(new RectF(0, 50, 200, 150), target);
		// Des bornes qui commencent en (40,40) : l'image est posée dans les bornes, 200x100 à mi-hauteur
		Bitmap screen = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFFFF0000);
		homothetic.setBounds(40, 40, 240, 240);
		homothetic.draw(new Canvas(screen));
		// With bounds starting at 40, the image spans x 40 to 240 and y 40+50 = 90 to 190. Rows 91
		// and 188 are inside and red; rows 88 and 192 stay transparent.
		assertEquals(0xFFFF0000, screen.getPixel(41, 91));
		assertEquals(0xFFFF0000, screen.getPixel(238, 188));
		assertEquals(0, screen.getPixel(41, 88));
		assertEquals(0, screen.getPixel(238, 192));

		// 'E' gives FILL. 'N' with 8 in the bits from 16 up gives BOTTOM|RIGHT. 'M' sets a tile
		// mode.
		GravityBitmapDrawable stretched = new GravityBitmapDrawable(bitmap, ((long) 'E') << 24);
		assertEquals(Gravity.FILL, stretched.getGravity());
		GravityBitmapDrawable normal = new GravityBitmapDrawable(bitmap, (((long) 'N') << 24) | (8L << 16));
		assertEquals(Gravity.BOTTOM | Gravity.RIGHT, normal.getGravity());
		GravityBitmapDrawable tiled = new GravityBitmapDrawable(bitmap, ((long) 'M') << 24);
		assertNotNull(tiled.getTileModeX());
	}

	@Test
	public void ninePatchBuiltFromAPlainBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		// Whether given a single number or a Rect of insets, the result keeps the plain bitmap's
		// 60x40 intrinsic size.
		Drawable patch = new NinePatchFactory(2).createDrawable(bitmap);
		assertTrue(patch instanceof NinePatchDrawable);
		assertEquals(60, patch.getIntrinsicWidth());
		Drawable padded = new NinePatchFactory(new Rect(5, 5, 5, 5)).createDrawable(bitmap);
		assertEquals(40, padded.getIntrinsicHeight());
	}

	@Test
	public void pdfRefusesFilesWithoutThePdfSignature() {
		// PdfRenderer ne s'ouvre pas sous Robolectric : seul le refus avant le rendu est vérifié ici
		assertNull(PdfPageDrawable.open("<html></html>".getBytes()));
		// A byte array without the signature and a path to a missing file both give null.
		assertNull(PdfPageDrawable.open("no-such-file.pdf"));
	}
}
