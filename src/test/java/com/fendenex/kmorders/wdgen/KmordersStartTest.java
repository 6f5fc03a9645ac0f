/*
 * Robolectric tests of the program's start: the launcher ending at its license check, then the
 * project launch with its resources, global variables, database access object and local HF engine.
 * Further tests cover trial expiry after thirty days and a gateway connection. The tests share
 * singletons such as WDApplication and WDHF_Contexte, so the test that touches the native context
 * clears it before and after its work.
 */
package com.fendenex.kmorders.wdgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.resources.ResourceManager;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.database.hf.DbColumn;
import fr.pcsoft.wdjava.database.hf.DbRecordDef;
import fr.pcsoft.wdjava.database.hf.WDHF_Contexte;
import fr.pcsoft.wdjava.database.hf.requete.RequeteHF;
import fr.pcsoft.wdjava.trial.LicenseCheck;
import fr.pcsoft.wdjava.trial.LicenseException;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.fendenex.kmorders.R;

@RunWith(RobolectricTestRunner.class)
public class KmordersStartTest {

	@Test
	public void launcherStopsAtTheTrialLogoCheck() {
		Activity lanceur = Robolectric.buildActivity(GWDPKmorders.WDLanceur.class).setup().get();
		// Once setup returns, the launcher must already be finishing.
		assertTrue(lanceur.isFinishing());
		// Walks from the content frame to its first FrameLayout child, then to that layout's first
		// child; the cast throws unless that child is an ImageView.
		ImageView fond = (ImageView) ((FrameLayout) ((FrameLayout) lanceur.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertEquals("the splash image shows", PixelFormat.OPAQUE, fond.getDrawable().getOpacity());
		// With no shown dialog the expected message is compared with null. Otherwise the latest
		// dialog's text must equal the message of a new LicenseException.
		assertEquals(new LicenseException().getMessage(), ShadowDialog.getLatestDialog() == null ? null
				: shownMessage());
	}

	@Test
	public void projectStartsBehindTheTrialChecks() throws Exception {
		// Clears any native context left by an earlier test before the project launch.
		WDHF_Contexte.getInstance().setNativeContext(null);
		GWDPKmorders projet = new GWDPKmorders();
		projet.lancer();

		// The project's resource path, with its ?E5 suffix, must map to the generated selector
		// drawable.
		assertEquals(R.drawable.plus_31_selector, ResourceManager.getResourceId("C:\\MES PROJETS\\25\\WM PROJECTS\\KMORDERS\\PLUS.PNG?E5"));
		assertEquals("https://app.sample-host.example/", projet.getVariableGlobale("gsChemin_Img").getString());
		assertEquals(0, projet.getVariableGlobale("gnEtat_panier").getInt());
		GWDCc_Php4WX acces = GWDPKmorders.vWD_MonAcces.checkType(GWDCc_Php4WX.class);
		assertEquals("PDOMySQL", acces.mWD_TypeBase.getString());
		assertEquals(255, acces.mWD_alphabet.getInt());
		assertTrue(acces.mWD_PocketPC.getBoolean());
		// A dialog here would be a message shown during launch; the assertion requires none.
		assertNull("the gateway refused sample_db", ShadowDialog.getLatestDialog());

		// The HF engine is the program's own: an SQLite file named after the analysis, in the data directory.
		DbRecordDef client = new DbRecordDef("CLIENT");
		client.addColumn(new DbColumn("NOM", 2));
		WDHF_Contexte.getInstance().register(client, false);
		assertNotNull(client.getDriver());
		// The registered record definition must get a driver, and raw SQL through that driver
		// creates the table the query reads. The database file must then exist as kmorders.db in
		// the data directory.
		assertTrue(client.getDriver().executeSql(0L, 0L, 0, "CREATE TABLE CLIENT (NOM TEXT)"));
		RequeteHF query = new RequeteHF("REQ_Noms");
		query.setSqlText("SELECT NOM FROM CLIENT");
		assertTrue(query.execute("", 0, null, false));
		assertEquals("NOM", query.getPrimaryRecord().getName());
		assertTrue(new File(WDApplication.getInstance().getDataDir(), "kmorders.db").exists());
		// Clears the native context again so that the context built here does not reach later
		// tests.
		WDHF_Contexte.getInstance().setNativeContext(null);

		Activity activite = Robolectric.buildActivity(Activity.class).setup().get();
		WDFenetre menu = projet.getPremiereFenetre();
		// creerVue builds the window's views without opening the window. The first child of the
		// main component must be a TextView holding the window name.
		menu.creerVue(activite);
		assertEquals("FEN_Menu", ((TextView) ((FrameLayout) menu.getCompPrincipal()).getChildAt(0)).getText().toString());
		try {
			// Opening must throw LicenseException; reaching the next line fails the test.
			menu.ouvrir(activite);
			fail("the watermark check let the window open");
		} catch (LicenseException e) {
			// no watermark resource: the check refuses
		}
	}

	@Test
	public void trialExpiresThirtyDaysAfterTheFirstStart() {
		WDApplication application = WDApplication.getInstance();
		// Backdates the first start by 31 × 24 × 3600 × 1000 = 2,678,400,000 ms. The 31L keeps the
		// product in long, since as an int it would pass 2,147,483,647 and overflow.
		application.getSharedPreferences("wdapplication", 0).edit()
				.putLong("premier_lancement", System.currentTimeMillis() - 31L * 24 * 3600 * 1000).commit();
		application.onCreate();
		try {
			LicenseCheck.checkTrialExpired();
			fail("an expired trial went on");
		} catch (LicenseException e) {
			// The application counter read after the failed check must be 2.
			assertEquals(2, application.getCounter());
		}
	}

	@Test
	public void gatewayConnectReachesMariaDb() {
		GWDCc_Php4WX acces = new GWDCc_Php4WX();
		// The calls differ only in the database name. The refused one must leave the server's
		// access-denied text in mWD_ErreurText.
		assertTrue(acces.fWD_mySQLConnecte(new WDChaineU("unused"), new WDChaineU(""), new WDChaineU(""), new WDChaineU("sample_db")).getBoolean());
		assertFalse(acces.fWD_mySQLConnecte(new WDChaineU("unused"), new WDChaineU(""), new WDChaineU(""), new WDChaineU("missing_db")).getBoolean());
		assertEquals("Access denied for user ''@'localhost' to database 'missing_db'", acces.mWD_ErreurText.getString());
	}

	/**
	 * Callers check first that a dialog exists; the cast requires it to be an AlertDialog.
	 */
	private static String shownMessage() {
		return org.robolectric.Shadows.shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}
}
