package fr.pcsoft.wdjava.ui.mask;

import java.util.ArrayList;
import java.util.List;

import fr.pcsoft.wdjava.ui.champs.ChampEdition;

/**
 * Masque de saisie d'un champ de saisie : choisit les filtres du masque et y fait passer chaque frappe, dans l'ordre.
 */
public class ChampRenderer {

	public static final String MASQUE_MAJUSCULES = "MAJUSCULES";
	public static final String MASQUE_MINUSCULES = "MINUSCULES";
	public static final String MASQUE_MAJUSCULES_SANS_ACCENT = "MAJUSCULES SANS ACCENT";
	public static final String MASQUE_TELEPHONE = "TELEPHONE";
	public static final String MASQUE_MILLIERS = "MILLIERS";
	public static final String MASQUE_GROUPES_DE_3 = "GROUPES DE 3";
	public static final String MASQUE_EAN8 = "EAN 8";
	public static final String MASQUE_NUMERIQUE = "NUMERIQUE";
	public static final String MASQUE_POINTS = "POINTS";

	/**
	 * Sélection [début, fin] que le dernier filtre demande après la frappe ; -1 si aucune.
	 */
	static final int[] pendingSelection = { -1, -1 };

	private final List<TextFilter> filtres = new ArrayList<>();

	/**
	 * Vrai si les filtres du masque mettent en forme tout le texte du champ (groupes de chiffres), et non la frappe seule.
	 */
	private boolean texteEntier;

	/**
	 * Masque du nom donné (sans distinction de casse), null si le nom n'en désigne aucun.
	 */
	public static ChampRenderer pourMasque(String nom) {
		ChampRenderer masque = new ChampRenderer();
		switch (nom.toUpperCase()) {
		case MASQUE_MAJUSCULES:
			masque.filtres.add(new UpperCaseFilter(masque));
			break;
		case MASQUE_MINUSCULES:
			masque.filtres.add(new LowerCaseFilter(masque));
			break;
		case MASQUE_MAJUSCULES_SANS_ACCENT:
			masque.filtres.add(new UpperCaseNormalizeFilter(masque));
			break;
		case MASQUE_TELEPHONE:
			masque.filtres.add(new DigitPairFormatter(masque));
			masque.texteEntier = true;
			break;
		case MASQUE_MILLIERS:
			masque.filtres.add(new GroupSpacingFilter(masque));
			masque.texteEntier = true;
			break;
		case MASQUE_GROUPES_DE_3:
			masque.filtres.add(new DigitGroupSpacer(masque));
			masque.texteEntier = true;
			break;
		case MASQUE_EAN8:
			masque.filtres.add(new DigitCheckFilter(masque));
			break;
		case MASQUE_NUMERIQUE:
			masque.filtres.add(new DecimalKeyFilter(masque));
			break;
		case MASQUE_POINTS:
			masque.filtres.add(new AmpersandToOneFilter(masque));
			masque.filtres.add(new DotAfterDigitFilter(masque));
			break;
		default:
			return null;
		}
		return masque;
	}

	/**
	 * Passe le texte frappé entre avant et après par chaque filtre (tout le texte tel qu'il sera pour un masque qui le
	 * met en forme entier) ; renvoie le texte du champ tel qu'il sera.
	 */
	public String filtrer(String avant, String texte, String apres, ChampEdition champ) {
		pendingSelection[0] = pendingSelection[1] = -1;
		if (texteEntier) {
			texte = avant + texte + apres;
			avant = apres = "";
		}
		for (TextFilter filtre : filtres) {
			texte = filtre.apply(texte, avant.length(), champ);
		}
		return avant + texte + apres;
	}

	/**
	 * Sélection demandée par la dernière frappe filtrée, ou null.
	 */
	public int[] getSelectionDemandee() {
		return pendingSelection[0] < 0 ? null : pendingSelection.clone();
	}
}
