/*
 * Tests media picking and gallery saving against a launched launcher activity, a test content
 * provider and shadowed intent resolution. pickMedia blocks until the picker's result comes back,
 * so it runs on the single-thread executor while the test thread idles the main looper, answers
 * the started request with receiveResult and waits on the Future. The picked URI's document id is
 * looked up through MediaStoreFactice: the photo found there is copied under its own file name
 * into the app directory, while the video has no row and is still copied and handed to the
 * callback. The gallery test writes into the public Pictures directory and checks that file names
 * do not collide.
 */
package fr.pcsoft.wdjava.picker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.fendenex.kmorders.wdgen.GWDPKmorders;

import fr.pcsoft.wdjava.core.Procedure;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.media.MediaException;
import fr.pcsoft.wdjava.ui.dessin.Dessin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest {

	private static final Uri PHOTO = Uri.parse("content://media/picker/image:7");
	private static final Uri FILM = Uri.parse("content://media/picker/video:9");
	private static final byte[] CONTENU = { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2, 3 };

	/** MediaStore de l'appareil : le document choisi, et la photo 7 sous son chemin. */
	public static class MediaStoreFactice extends ContentProvider {
		/**
		 * Any /picker/ URI yields one row: without a projection its single document_id column
		 * holds the last path segment, such as "image:7" for PHOTO, and with a one-column
		 * projection that column is null. Other URIs match only an images query with selection
		 * "_id=?" and argument "7", which returns the photo's path; every other query, such as one
		 * for video 9, returns an empty cursor.
		 */
		@Override
		public Cursor query(Uri uri, String[] colonnes, String selection, String[] args, String tri) {
			if (uri.getPath().startsWith("/picker/")) {
				MatrixCursor c = new MatrixCursor(colonnes != null ? colonnes : new String[] { "document_id" });
				c.addRow(new Object[] { colonnes != null ? null : uri.getLastPathSegment() });
				return c;
			}
			MatrixCursor c = new MatrixCursor(colonnes);
			// args[0] is only read once the selection has matched, so a query without arguments
			// never reaches it.
			if (uri.getPath().startsWith("/external/images") && "_id=?".equals(selection) && "7".equals(args[0])) {
				c.addRow(new Object[] { "/storage/emulated/0/DCIM/Camera/IMG_0007.jpg" });
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			// Returning true marks the provider as ready; the write methods do nothing.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private Activity lanceur;
	/**
	 * A single worker thread runs the blocking picks, so the test thread stays free to deliver
	 * their results.
	 */
	private final ExecutorService appelant = Executors.newSingleThreadExecutor();

	@Before
	public void setUp() {
		// The picks start their requests from this launcher activity, whose shadow the tests query
		// for them.
		lanceur = Robolectric.buildActivity(GWDPKmorders.WDLanceur.class).setup().get();
		// Storage permissions are granted on the application before any copy is made.
		shadowOf((Application) WDApplication.getInstance()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
				"android.permission.WRITE_EXTERNAL_STORAGE");
		Robolectric.setupContentProvider(MediaStoreFactice.class, "media");
		// The package manager must resolve ACTION_PICK for both MIME types, here to one gallery
		// entry each.
		for (String type : new String[] { "image/*", "video/*" }) {
			ResolveInfo galerie = new ResolveInfo();
			galerie.activityInfo = new ActivityInfo();
			galerie.activityInfo.packageName = "com.android.gallery";
			galerie.activityInfo.name = "Galerie";
			shadowOf(lanceur.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK).setType(type), galerie);
		}
		// Opening PHOTO or FILM yields CONTENU; each stream is registered once per test, in setUp.
		shadowOf(lanceur.getContentResolver()).registerInputStream(PHOTO, new ByteArrayInputStream(CONTENU));
		shadowOf(lanceur.getContentResolver()).registerInputStream(FILM, new ByteArrayInputStream(CONTENU));
	}

	@After
	public void tearDown() {
		// shutdownNow interrupts a pick still waiting if a test fails before answering it.
		appelant.shutdownNow();
	}

	private static void attendre(Callable<Boolean> pret) throws Exception {
		// Polls for up to 10 s, idling the main looper on each pass so posted work runs; the final
		// assert fails the test if the condition never held.
		long fin = System.currentTimeMillis() + 10000;
		while (!pret.call() && System.currentTimeMillis() < fin) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		assertTrue(pret.call());
	}

	private ShadowActivity.IntentForResult demande() throws Exception {
		attendre(() -> shadowOf(lanceur).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult demande = shadowOf(lanceur).getNextStartedActivityForResult();
		// Both the image request and the video request are expected to use request code 4104.
		assertEquals(4104, demande.requestCode);
		return demande;
	}

	@Test
	public void pickedImageIsCopiedUnderItsMediaStoreName() throws Exception {
		// Runs off the test thread because pickMedia only returns once the result has arrived.
		Future<String> choix = appelant.submit(() -> MediaPicker.pickMedia(MediaPicker.MODE_IMAGE));
		ShadowActivity.IntentForResult demande = demande();
		// The started intent wraps the ACTION_PICK intent in EXTRA_INTENT, and that intent's type
		// follows MODE_IMAGE.
		Intent selection = demande.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/*", selection.getType());
		shadowOf(lanceur).receiveResult(demande.intent, Activity.RESULT_OK, new Intent().setData(PHOTO));
		attendre(choix::isDone);
		File copie = new File(choix.get());
		// PHOTO's id "image:7" finds row 7 in the images query, so the copy takes the name
		// IMG_0007.jpg in the app directory.
		assertEquals(new File(WDApplication.getInstance().getAppDir(), "IMG_0007.jpg").getCanonicalPath(), copie.getPath());
		assertArrayEquals(CONTENU, Files.readAllBytes(copie.toPath()));

		Future<String> annule = appelant.submit(() -> MediaPicker.pickMedia(MediaPicker.MODE_IMAGE));
		// demande() waits for the second request before it is cancelled.
		shadowOf(lanceur).receiveResult(demande().intent, Activity.RESULT_CANCELED, null);
		attendre(annule::isDone);
		// A cancelled pick returns an empty string instead of a path.
		assertEquals("", annule.get());
	}

	@Test
	public void videoOutsideTheMediaStoreGoesToTheCacheThenToTheCallback() throws Exception {
		List<String> chemins = new ArrayList<>();
		// The callback variant does not block, so no executor is needed; the procedure takes one
		// parameter, the path.
		MediaPicker.pickMediaWithCallback(MediaPicker.MODE_VIDEO, new Procedure(1) {
			@Override
			public WDObjet executer(WDObjet... parametres) {
				chemins.add(parametres[0].getString());
				return null;
			}
		});
		shadowOf(lanceur).receiveResult(demande().intent, Activity.RESULT_OK, new Intent().setData(FILM));
		// Idling the main looper runs the posted callback before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		// FILM's id has no row in the images query, yet the video is still copied and its path is
		// passed exactly once.
		assertEquals(1, chemins.size());
		assertArrayEquals(CONTENU, Files.readAllBytes(new File(chemins.get(0)).toPath()));
	}

	@Test
	public void filesAndDrawingsAreSavedInThePicturesFolderUnderFreeNames() throws Exception {
		// The public Pictures directory is only used while external storage is mounted.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File photo = new File(WDApplication.getInstance().getAppDir(), "recu.jpg");
		Files.write(photo.toPath(), CONTENU);
		GallerySaver.saveToGallery(new WDChaine(photo.getPath()));
		// Saving the same file twice keeps the first copy and gives the second one the suffix _1.
		GallerySaver.saveToGallery(new WDChaine(photo.getPath()));
		File images = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		assertArrayEquals(CONTENU, Files.readAllBytes(new File(images, "recu.jpg").toPath()));
		assertArrayEquals(CONTENU, Files.readAllBytes(new File(images, "recu_1.jpg").toPath()));

		// A drawing has no file name, so it is written as a PNG, and exactly one is expected.
		GallerySaver.saveToGallery(new Dessin(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		File[] png = images.listFiles((d, nom) -> nom.endsWith(".png"));
		assertEquals(1, png.length);

		File texte = new File(WDApplication.getInstance().getAppDir(), "notes.txt");
		Files.write(texte.toPath(), CONTENU);
		try {
			// A .txt file is refused with a media-type error that names the extension.
			GallerySaver.saveToGallery(new WDChaine(texte.getPath()));
			fail("a text file went to the gallery");
		} catch (MediaException e) {
			assertEquals(Messages.getBundleText("ERR_TYPE_MEDIA_GALERIE", ".txt"), e.getMessage());
		}
	}
}
