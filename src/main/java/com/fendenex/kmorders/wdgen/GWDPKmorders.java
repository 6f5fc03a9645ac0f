/*
 * Acts as the application's project object for the wdjava runtime. The constructor makes this
 * object the one returned by getInstance and registers three windows and three internal windows by
 * name. trtInitProjet then allocates and registers the shared global variables and, when the
 * device is online, builds and connects a remote access object. The remaining overrides return
 * fixed project settings such as resources, screen metrics, currency format and names. Screens
 * reach the shared state through the public static globals and the window accessors, and the
 * nested launcher class tells the runtime which project class to start.
 */
package com.fendenex.kmorders.wdgen;

import com.fendenex.kmorders.R;

import fr.pcsoft.wdjava.api.WDAPIDialogue;
import fr.pcsoft.wdjava.api.WDAPINet;
import fr.pcsoft.wdjava.api.WDAPIVM;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDVarNonAllouee;
import fr.pcsoft.wdjava.core.application.EWDInfoPlateforme;
import fr.pcsoft.wdjava.core.application.WDAbstractLanceur;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.poo.WDInstance;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier4;

public class GWDPKmorders extends WDProjet
{
	/**
	 * Filled by the constructor, not by getInstance, so getInstance returns null until a project
	 * object has been built, and any later construction replaces the reference.
	 */
	private static GWDPKmorders ms_instance = null;

	/**
	 * Each global below starts as the shared unallocated placeholder and is swapped for a real
	 * typed value only inside trtInitProjet, so code that reads one earlier gets the placeholder
	 * rather than a boolean, integer or string.
	 */
	public static WDObjet vWD_gbConnected = WDVarNonAllouee.ref;

	public static WDObjet vWD_gnCo_no = WDVarNonAllouee.ref;

	public static WDObjet vWD_gsCO_Nom = WDVarNonAllouee.ref;

	public static WDObjet vWD_gsCO_Prenom = WDVarNonAllouee.ref;

	public static WDObjet vWD_gsCo_User = WDVarNonAllouee.ref;

	public static WDObjet vWD_gsClient_num = WDVarNonAllouee.ref;

	public static WDObjet vWD_gsClient_int = WDVarNonAllouee.ref;

	public static WDObjet vWD_gsVille = WDVarNonAllouee.ref;

	public static WDObjet vWD_gsZone = WDVarNonAllouee.ref;

	public static WDObjet vWD_gsSecteur = WDVarNonAllouee.ref;

	public static WDObjet vWD_gsRegion = WDVarNonAllouee.ref;

	public static WDObjet vWD_gsAR_Ref = WDVarNonAllouee.ref;

	public static WDObjet vWD_gsAR_Design = WDVarNonAllouee.ref;

	public static WDObjet vWD_gsAR_PrixVen = WDVarNonAllouee.ref;

	public static WDObjet vWD_gsAR_UniteVen = WDVarNonAllouee.ref;

	public static WDObjet vWD_gsCodeFamille = WDVarNonAllouee.ref;

	public static WDObjet vWD_gsFA_Intitule = WDVarNonAllouee.ref;

	public static WDObjet vWD_gsAr_Image = WDVarNonAllouee.ref;

	public static WDObjet vWD_gsChemin_Img = WDVarNonAllouee.ref;

	public static WDObjet vWD_simg = WDVarNonAllouee.ref;

	public static WDObjet vWD_gnEtat_panier = WDVarNonAllouee.ref;

	/**
	 * Unlike the other globals, vWD_MonAcces is replaced only when trtInitProjet finds an internet
	 * connection; offline it stays the placeholder and is never registered as a global variable.
	 */
	public static WDObjet vWD_MonAcces = WDVarNonAllouee.ref;

	// Liste des fenêtres du projet.
	public GWDFFEN_Menu mWD_FEN_Menu = new GWDFFEN_Menu();

	public GWDFFEN_Filtre_Client mWD_FEN_Filtre_Client = new GWDFFEN_Filtre_Client();

	public GWDFFEN_CameraLectureCodeBarres mWD_FEN_CameraLectureCodeBarres = new GWDFFEN_CameraLectureCodeBarres();

	// Accesseurs des fenêtres du projet.
	public GWDFFEN_Menu getFEN_Menu()
	{
		// checkOuverture runs before the window is handed out, so callers that go through these
		// three accessors always pass that check, while callers reading the public field directly
		// skip it.
		mWD_FEN_Menu.checkOuverture();
		return mWD_FEN_Menu;
	}

	public GWDFFEN_Filtre_Client getFEN_Filtre_Client()
	{
		mWD_FEN_Filtre_Client.checkOuverture();
		return mWD_FEN_Filtre_Client;
	}

	public GWDFFEN_CameraLectureCodeBarres getFEN_CameraLectureCodeBarres()
	{
		mWD_FEN_CameraLectureCodeBarres.checkOuverture();
		return mWD_FEN_CameraLectureCodeBarres;
	}

	/**
	 * These instances are the fallbacks that the getFI_ accessors return when the current context
	 * holds no internal window under the matching name.
	 */
	public GWDFIFI_BACKGROUND mWD_FI_BACKGROUND = new GWDFIFI_BACKGROUND();

	public GWDFIFI_FILTRAGE_CLIENT mWD_FI_FILTRAGE_CLIENT = new GWDFIFI_FILTRAGE_CLIENT();

	public GWDFIFI_QTE mWD_FI_QTE = new GWDFIFI_QTE();
	// Accesseurs des fenêtres internes du projet.
	public GWDFIFI_BACKGROUND getFI_BACKGROUND()
	{
		// The result of the context call is discarded; it runs before the lookup, which asks the
		// current context for an internal window registered under the same string used in the
		// constructor.
		WDAppelContexte.getContexte();
		GWDFIFI_BACKGROUND fenetre = (GWDFIFI_BACKGROUND) WDContexte.getFenetreInterne("FI_BACKGROUND");
		// When the lookup finds nothing, the method returns the instance created with the project
		// instead of null.
		return fenetre==null?mWD_FI_BACKGROUND:fenetre;
	}

	public GWDFIFI_FILTRAGE_CLIENT getFI_FILTRAGE_CLIENT()
	{
		WDAppelContexte.getContexte();
		GWDFIFI_FILTRAGE_CLIENT fenetre = (GWDFIFI_FILTRAGE_CLIENT) WDContexte.getFenetreInterne("FI_FILTRAGE_CLIENT");
		return fenetre==null?mWD_FI_FILTRAGE_CLIENT:fenetre;
	}

	public GWDFIFI_QTE getFI_QTE()
	{
		WDAppelContexte.getContexte();
		GWDFIFI_QTE fenetre = (GWDFIFI_QTE) WDContexte.getFenetreInterne("FI_QTE");
		return fenetre==null?mWD_FI_QTE:fenetre;
	}

	public static GWDPKmorders getInstance()
	{
		return ms_instance;
	}

	public GWDPKmorders()
	{
		super();
		// The reference is stored before any registration, so getInstance already returns this
		// object while the rest of the constructor runs.
		ms_instance = this;
		// Language settings and the template colour palette go to the base class before any window
		// is added.
		setLangueProjet(new int[] { 1 }, new int[] { 0 },
				1, false);
		setPaletteCouleurGabarit(new int[] { 3754721, 2531578, 7191649, 8759296, 13806676, 13206059, 11099384, 12084626, 12012126, 6639172, 10855829 });
		// These names are the keys under which the runtime knows each window. The internal windows
		// are registered by name only, and the same three strings are looked up again in the
		// getFI_ accessors, so renaming one means changing both places.
		ajouterFenetre("FEN_Menu", mWD_FEN_Menu);
		ajouterFenetre("FEN_Filtre_Client", mWD_FEN_Filtre_Client);
		ajouterFenetre("FEN_CameraLectureCodeBarres", mWD_FEN_CameraLectureCodeBarres);
		ajouterFenetreInterne("FI_BACKGROUND");
		ajouterFenetreInterne("FI_FILTRAGE_CLIENT");
		ajouterFenetreInterne("FI_QTE");
	}

	/**
	 * Runs on an already built instance; until it has finished, every static global is still the
	 * placeholder.
	 */
	@Override
	public void trtInitProjet()
	{
		// Each global is allocated with its runtime type (boolean, 4-byte integer or string) and
		// then registered under its name, so the static field and the registered variable are the
		// same object.
		vWD_gbConnected = new WDBooleen();
		super.ajouterVariableGlobale("gbConnected", vWD_gbConnected);

		vWD_gnCo_no = new WDEntier4();
		super.ajouterVariableGlobale("gnCo_no", vWD_gnCo_no);

		vWD_gsCO_Nom = new WDChaineU();
		super.ajouterVariableGlobale("gsCO_Nom", vWD_gsCO_Nom);

		vWD_gsCO_Prenom = new WDChaineU();
		super.ajouterVariableGlobale("gsCO_Prenom", vWD_gsCO_Prenom);

		vWD_gsCo_User = new WDChaineU();
		super.ajouterVariableGlobale("gsCo_User", vWD_gsCo_User);

		// gsClient_num is the only string global created as WDChaineA; every other string global
		// here is WDChaineU.
		vWD_gsClient_num = new WDChaineA();
		super.ajouterVariableGlobale("gsClient_num", vWD_gsClient_num);

		vWD_gsClient_int = new WDChaineU();
		super.ajouterVariableGlobale("gsClient_int", vWD_gsClient_int);

		vWD_gsVille = new WDChaineU();
		super.ajouterVariableGlobale("gsVille", vWD_gsVille);

		vWD_gsZone = new WDChaineU();
		super.ajouterVariableGlobale("gsZone", vWD_gsZone);

		vWD_gsSecteur = new WDChaineU();
		super.ajouterVariableGlobale("gsSecteur", vWD_gsSecteur);

		vWD_gsRegion = new WDChaineU();
		super.ajouterVariableGlobale("gsRegion", vWD_gsRegion);

		vWD_gsAR_Ref = new WDChaineU();
		super.ajouterVariableGlobale("gsAR_Ref", vWD_gsAR_Ref);

		vWD_gsAR_Design = new WDChaineU();
		super.ajouterVariableGlobale("gsAR_Design", vWD_gsAR_Design);

		vWD_gsAR_PrixVen = new WDChaineU();
		super.ajouterVariableGlobale("gsAR_PrixVen", vWD_gsAR_PrixVen);

		vWD_gsAR_UniteVen = new WDChaineU();
		super.ajouterVariableGlobale("gsAR_UniteVen", vWD_gsAR_UniteVen);

		vWD_gsCodeFamille = new WDChaineU();
		super.ajouterVariableGlobale("gsCodeFamille", vWD_gsCodeFamille);

		vWD_gsFA_Intitule = new WDChaineU();
		super.ajouterVariableGlobale("gsFA_Intitule", vWD_gsFA_Intitule);

		vWD_gsAr_Image = new WDChaineU();
		super.ajouterVariableGlobale("gsAr_Image", vWD_gsAr_Image);

		vWD_gsChemin_Img = new WDChaineU();
		// This is the only global given a starting value, and it is set before registration, so
		// the registered variable already holds it.
		vWD_gsChemin_Img.setValeur("https://app.sample-host.example/");
		super.ajouterVariableGlobale("gsChemin_Img", vWD_gsChemin_Img);

		vWD_simg = new WDChaineU();
		super.ajouterVariableGlobale("simg", vWD_simg);

		vWD_gnEtat_panier = new WDEntier4();
		super.ajouterVariableGlobale("gnEtat_panier", vWD_gnEtat_panier);

		// The access object is created and configured only when an internet connection is
		// reported. Otherwise the whole block is skipped without any message and start-up
		// continues with MonAcces left as the placeholder.
		if (WDAPINet.internetConnecte().opEgal(true))
		{
			// The instance is registered before its settings are filled in, and each following
			// line casts the same object back through checkType to set one field.
			vWD_MonAcces = new WDInstance(new GWDCc_Php4WX());
			super.ajouterVariableGlobale("MonAcces", vWD_MonAcces);
			((GWDCc_Php4WX)vWD_MonAcces.checkType(GWDCc_Php4WX.class)).mWD_TypeBase.setValeur("PDOMySQL");
			((GWDCc_Php4WX)vWD_MonAcces.checkType(GWDCc_Php4WX.class)).mWD_CleCryptage.setValeur("CLE_CRYPTAGE");
			((GWDCc_Php4WX)vWD_MonAcces.checkType(GWDCc_Php4WX.class)).mWD_CryptRetour.setValeur(false);
			((GWDCc_Php4WX)vWD_MonAcces.checkType(GWDCc_Php4WX.class)).mWD_CrypteReq.setValeur(true);
			((GWDCc_Php4WX)vWD_MonAcces.checkType(GWDCc_Php4WX.class)).mWD_methodeZip.setValeur(false);
			((GWDCc_Php4WX)vWD_MonAcces.checkType(GWDCc_Php4WX.class)).mWD_dataHexa.setValeur(false);
			((GWDCc_Php4WX)vWD_MonAcces.checkType(GWDCc_Php4WX.class)).mWD_modeUTF8Entree.setValeur(true);
			((GWDCc_Php4WX)vWD_MonAcces.checkType(GWDCc_Php4WX.class)).mWD_modeUTF8Sortie.setValeur(false);
			((GWDCc_Php4WX)vWD_MonAcces.checkType(GWDCc_Php4WX.class)).mWD_charset.setValeur("utf-8");
			((GWDCc_Php4WX)vWD_MonAcces.checkType(GWDCc_Php4WX.class)).mWD_alphabet.setValeur(255);
			// The PocketPC flag is set only when enModeTest reports false; in test mode it keeps
			// whatever value the class gives it.
			if (!WDAPIVM.enModeTest().getBoolean())
			{
				((GWDCc_Php4WX)vWD_MonAcces.checkType(GWDCc_Php4WX.class)).mWD_PocketPC.setValeur(true);
			}
			// A false result from fWD_mySQLConnecte is fatal: the access object's error text is
			// shown and the program ends. Start-up therefore finishes in one of three ways:
			// connected, ended, or offline with MonAcces unset.
			if (((GWDCc_Php4WX)vWD_MonAcces.checkType(GWDCc_Php4WX.class))
					.fWD_mySQLConnecte(new WDChaineU("https://app.sample-host.example/php4wd.php"),
					new WDChaineU(""), new WDChaineU(""), new WDChaineU("sample_db")).getBoolean()==false)
			{
				WDAPIDialogue.erreur(((GWDCc_Php4WX)vWD_MonAcces.checkType(GWDCc_Php4WX.class)).mWD_ErreurText.getString());
				WDAPIVM.finProgramme();
			}
		}
	}

	@Override
	public int getInfoPlateforme(EWDInfoPlateforme parametre)
	{
		// Returns fixed metrics rather than measured ones. For example, HAUTEUR_BARRE_TITRE falls
		// through into the HAUTEUR_BARRE_SYSTEME case and also gets 25, and any parameter not
		// listed gets 0, the same as the bottom bar.
		switch (parametre)
		{
			case DPI_ECRAN :
				return 160;

			case HAUTEUR_BARRE_SYSTEME :
			case HAUTEUR_BARRE_TITRE :
				return 25;

			case HAUTEUR_ACTION_BAR :
				return 48;

			case HAUTEUR_BARRE_BAS :
				return 0;

			case HAUTEUR_ECRAN :
				return 568;

			case LARGEUR_ECRAN :
				return 320;

			default:
				return 0;

		}
	}

	@Override
	protected void declarerRessources()
	{
		// Maps each design-time file name to the packaged Android resource used at run time.
		// Images map to drawable resources, while the SVG maps to a raw resource.
		super.ajouterFichierAssocie("C:\\MES PROJETS\\25\\WM PROJECTS\\KMORDERS\\—PNGTREE—WAREHOUSE WORKERS CHECK QUANTITY AND_7579801.PNG", R.drawable.apngtree_warehouse_workers_check_quantity_and_7579801_34,"");
		super.ajouterFichierAssocie("C:\\MES PROJETS\\25\\WM PROJECTS\\KMORDERS\\USINE_B_32_5.PNG?E5", R.drawable.usine_b_32_5_33_selector,"");
		super.ajouterFichierAssocie("C:\\MES PROJETS\\25\\WM PROJECTS\\KMORDERS\\STATISTIQUE_B_32_5.PNG?E5", R.drawable.statistique_b_32_5_32_selector,"");
		super.ajouterFichierAssocie("C:\\MES PROJETS\\25\\WM PROJECTS\\KMORDERS\\PLUS.PNG?E5", R.drawable.plus_31_selector,"");
		super.ajouterFichierAssocie("C:\\MES PROJETS\\25\\WM PROJECTS\\KMORDERS\\PARAMÈTRE_B_32_5.PNG?E5", R.drawable.parametre_b_32_5_30_selector,"");
		super.ajouterFichierAssocie("C:\\MES PROJETS\\25\\WM PROJECTS\\KMORDERS\\PANIER.PNG?E5", R.drawable.panier_29_selector,"");
		super.ajouterFichierAssocie("C:\\MES PROJETS\\25\\WM PROJECTS\\KMORDERS\\LOVE.PNG?E5", R.drawable.love_28_selector,"");
		super.ajouterFichierAssocie("C:\\MES PROJETS\\25\\WM PROJECTS\\KMORDERS\\INFO_B_32_5.PNG?E5", R.drawable.info_b_32_5_27_selector,"");
		super.ajouterFichierAssocie("C:\\MES PROJETS\\25\\WM PROJECTS\\KMORDERS\\GABARITS\\WM\\240 NINJA\\NINJA_TAB_TOP.PNG?E2_3O_1NP", R.drawable.ninja_tab_top_26_np1_selector,"");
		super.ajouterFichierAssocie("C:\\MES PROJETS\\25\\WM PROJECTS\\KMORDERS\\GABARITS\\WM\\240 NINJA\\NINJA_PICT_DELETE_16_5.PNG", R.drawable.ninja_pict_delete_16_5_25,"");
		super.ajouterFichierAssocie("C:\\MES PROJETS\\25\\WM PROJECTS\\KMORDERS\\GABARITS\\WM\\240 NINJA\\NINJA_CBOX.PNG?E12_8O", R.drawable.ninja_cbox_24_selector,"");
		super.ajouterFichierAssocie("C:\\MES PROJETS\\25\\WM PROJECTS\\KMORDERS\\GABARITS\\WM\\240 NINJA\\NINJA_BTN_BRW.PNG?E5_3NP_8_8_8_8", R.drawable.ninja_btn_brw_23_np3_8_8_8_8_selector,"");
		super.ajouterFichierAssocie("C:\\MES PROJETS\\25\\WM PROJECTS\\KMORDERS\\GABARITS\\WM\\240 NINJA\\NINJA_BREAK_PICT.PNG?E2_4O", R.drawable.ninja_break_pict_22_selector,"");
		super.ajouterFichierAssocie("C:\\MES PROJETS\\25\\WM PROJECTS\\KMORDERS\\GABARITS\\WM\\240 NINJA\\NINJA_BREAK.PNG", R.drawable.ninja_break_21,"");
		super.ajouterFichierAssocie("C:\\MES PROJETS\\25\\WM PROJECTS\\KMORDERS\\FILTR.PNG?E5", R.drawable.filtr_20_selector,"");
		super.ajouterFichierAssocie("C:\\MES PROJETS\\25\\WM PROJECTS\\KMORDERS\\ENTETE-BCKGRD.PNG", R.drawable.entete_bckgrd_19,"");
		super.ajouterFichierAssocie("C:\\MES PROJETS\\25\\WM PROJECTS\\KMORDERS\\DELETE.PNG?E5", R.drawable.delete_18_selector,"");
		super.ajouterFichierAssocie("C:\\MES PROJETS\\25\\WM PROJECTS\\KMORDERS\\CLOSE.PNG?E5", R.drawable.close_17_selector,"");
		super.ajouterFichierAssocie("C:\\MES PROJETS\\25\\WM PROJECTS\\KMORDERS\\CLIENT_B_32_5.PNG?E5", R.drawable.client_b_32_5_16_selector,"");
		super.ajouterFichierAssocie("C:\\MES PROJETS\\25\\WM PROJECTS\\KMORDERS\\CLIENT.PNG?E5", R.drawable.client_15_selector,"");
		super.ajouterFichierAssocie("C:\\MES PROJETS\\25\\WM PROJECTS\\KMORDERS\\CART.PNG?E5", R.drawable.cart_14_selector,"");
		super.ajouterFichierAssocie("C:\\MES PROJETS\\25\\WM PROJECTS\\KMORDERS\\BTN-COEUR.SVG", R.raw.btn_coeur_13,"");
		super.ajouterFichierAssocie("C:\\MES PROJETS\\25\\WM PROJECTS\\KMORDERS\\BACKGROUND.JPG", R.drawable.background_12,"");
		super.ajouterFichierAssocie("C:\\MES PROJETS\\25\\WM PROJECTS\\KMORDERS\\ACCUEIL_B_32_5.PNG?E5", R.drawable.accueil_b_32_5_11_selector,"");
		super.ajouterFichierAssocie("C:\\MES PROJETS\\25\\WM PROJECTS\\KMORDERS\\GABARITS\\WM\\240 NINJA\\NINJA_PICT_SAVE_16_5.PNG", R.drawable.ninja_pict_save_16_5_10,"");
		super.ajouterFichierAssocie("C:\\MES PROJETS\\25\\WM PROJECTS\\KMORDERS\\MOINS.PNG?E5", R.drawable.moins_9_selector,"");
		super.ajouterFichierAssocie("C:\\MES PROJETS\\25\\WM PROJECTS\\KMORDERS\\GABARITS\\WM\\240 NINJA\\NINJA_PICT_ADD_16_5.PNG", R.drawable.ninja_pict_add_16_5_8,"");
		super.ajouterFichierAssocie("C:\\MES PROJETS\\25\\WM PROJECTS\\KMORDERS\\GABARITS\\WM\\240 NINJA\\NINJA_EDT.PNG?E5_3NP_8_8_8_8", R.drawable.ninja_edt_7_np3_8_8_8_8_selector,"");
		super.ajouterFichierAssocie("C:\\MES PROJETS\\25\\WM PROJECTS\\KMORDERS\\GABARITS\\WM\\240 NINJA\\NINJA_BTN_STD.PNG?E5_3NP_10_10_10_10",R.drawable.ninja_btn_std_6_np3_10_10_10_10_selector,"");
		super.ajouterFichierAssocie("C:\\MES PROJETS\\25\\WM PROJECTS\\KMORDERS\\GABARITS\\WM\\240 NINJA\\NINJA_COMBO.PNG?E5_3NP_32_6_42_6", R.drawable.ninja_combo_5_np3_32_6_42_6_selector,"");
		super.ajouterFichierAssocie("C:\\MES PROJETS\\25\\WM PROJECTS\\KMORDERS\\RM222-MIND-14.PNG", R.drawable.rm222_mind_14_4,"");
		// The last two entries are keyed by bare file names instead of full design paths.
		super.ajouterFichierAssocie("RDV_IMPORTANT.PNG", R.drawable.rdv_important_35,"");
		super.ajouterFichierAssocie("RDV_CACHE.PNG", R.drawable.rdv_cache_36,"");
	}

	@Override
	public void initClasses()
	{
		// Performs class-level set-up for GWDCc_Php4WX, the type that trtInitProjet later
		// instantiates; this is the only class the method prepares.
		GWDCc_Php4WX.init();
	}

	@Override
	public String getAdresseEmail()
	{
		return "";
	}

	@Override
	public String getFichierWDM()
	{
		return null;
	}

	@Override
	public int getIdIconeApplication()
	{
		return R.drawable.i_c_o_n_e________2;
	}

	@Override
	public int getIdNomApplication()
	{
		return R.string.app_name;
	}

	@Override
	public String getMotDePasseAnalyse()
	{
		return "";
	}

	@Override
	public String getNomAPK()
	{
		return "Kmorders";
	}

	@Override
	public String getNomAnalyse()
	{
		return "kmorders";
	}

	@Override
	public String getNomConfiguration()
	{
		return "Application Android";
	}

	@Override
	public String getNomProjet()
	{
		return "Kmorders";
	}

	@Override
	public String getNomSociete()
	{
		return "Example Company";
	}

	@Override
	public int getNombreDecimaleMonetaire()
	{
		// This setting works together with the separator and symbol methods below to define
		// currency display: two decimal places, a comma as the decimal mark, a non-breaking space
		// between thousands groups, and DH as the symbol.
		return 2;
	}

	@Override
	public String getPackageRacine()
	{
		return "com.fendenex.kmorders";
	}

	@Override
	public String getSeparateurDecimaleMonetaire()
	{
		return ",";
	}

	@Override
	public String getSeparateurMillierMonetaire()
	{
		// U+00A0 is a non-breaking space, so the digit groups of an amount stay on one line.
		return "\u00a0";
	}

	@Override
	public String getSymboleMonetaire()
	{
		return "DH";
	}

	@Override
	public String getVersionApplication()
	{
		return "0.0.24.0";
	}

	@Override
	public boolean isActiveThemeMaterialDesign()
	{
		return true;
	}

	@Override
	public boolean isAffectationTableauParCopie()
	{
		return true;
	}

	@Override
	public boolean isAssistanceAutoHFActive()
	{
		return true;
	}

	@Override
	public boolean isCreationAutoFichierDonnees()
	{
		return true;
	}

	@Override
	public boolean isIgnoreErreurCertificatHTTPS()
	{
		return false;
	}

	@Override
	public boolean isModeAnsi()
	{
		return false;
	}

	@Override
	public boolean isModeGestionFichierMultiUtilisateur()
	{
		return true;
	}

	@Override
	public boolean isUniteAffichageLogique()
	{
		return false;
	}

	/**
	 * Gives the runtime launcher the project class to start; the constructor of that class is what
	 * then fills ms_instance.
	 */
	public static class WDLanceur extends WDAbstractLanceur
	{
		@Override
		public Class<? extends WDProjet> getClasseProjet()
		{
			return GWDPKmorders.class;
		}
	}
}
