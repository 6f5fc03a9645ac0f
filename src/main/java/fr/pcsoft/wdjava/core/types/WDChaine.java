/*
 * String value that can also carry the raw bytes it was built from. setValeur(byte[]) keeps the
 * bytes along with an ISO-8859-1 text copy, while any text assignment drops the bytes.
 * getDonneeBinaire and getMemorySize therefore use the bytes only as long as no text has been
 * assigned since.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Chaîne WLangage.
 */
public class WDChaine extends WDObjet {

	private String valeur = "";
	// Contenu binaire (lu d'une rubrique binaire), null pour un texte
	private byte[] donnees = null;

	/** @return le code du type chaîne (wlChaîne). */
	public static int getTypeCode() {
		return 16;
	}

	public WDChaine() {
	}

	public WDChaine(String valeur) {
		setValeur(valeur);
	}

	public WDChaine(byte[] donnees) {
		setValeur(donnees);
	}

	/**
	 * Chaîne binaire lue d'un flux (jusqu'à sa fin).
	 */
	public WDChaine(InputStream flux) {
		ByteArrayOutputStream contenu = new ByteArrayOutputStream();
		try {
			if (flux != null) {
				// A null stream yields an empty binary string. A read failure is rethrown
				// unchecked, and the stream is not closed here.
				flux.transferTo(contenu);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		setValeur(contenu.toByteArray());
	}

	/**
	 * @return la place occupée en mémoire
	 */
	public long getMemorySize() {
		return donnees != null ? donnees.length : StringUtils.getMemorySize(valeur);
	}

	@Override
	public byte[] getDonneeBinaire() {
		return donnees != null ? donnees : super.getDonneeBinaire();
	}

	@Override
	public void setValeur(byte[] donnees) {
		// A null array gives empty text and also clears the stored bytes.
		this.valeur = donnees == null ? "" : new String(donnees, StandardCharsets.ISO_8859_1);
		this.donnees = donnees;
	}

	public WDChaine(int valeur) {
		setValeur(valeur);
	}

	public WDChaine(double valeur) {
		setValeur(valeur);
	}

	public WDChaine(boolean valeur) {
		setValeur(valeur);
	}

	@Override
	public String getString() {
		return valeur;
	}

	@Override
	public boolean getBoolean() {
		// Only the empty string and "0" are false; "0.0" or " 0" are true.
		return !valeur.isEmpty() && !valeur.equals("0");
	}

	@Override
	public void setValeur(String valeur) {
		this.valeur = valeur == null ? "" : valeur;
		this.donnees = null;
	}

	@Override
	public void setValeur(boolean valeur) {
		// Booleans are stored as "1" or "0", so getBoolean reads them back unchanged.
		setValeur(valeur ? "1" : "0");
	}

	@Override
	public boolean isChaine() {
		return true;
	}
}
