/*
 * Sends a connect request to a gateway as a form-encoded HTTP POST and reports the outcome as a
 * boolean plus the mWD_ErreurText member. The public option members are read when
 * fWD_mySQLConnecte runs, so callers must set them before the call. parametre encodes each option
 * as one form parameter. lire reads the whole response from the normal or error stream. A body
 * starting with "OK" counts as success; any other body is stored as the error text.
 */
package com.fendenex.kmorders.wdgen;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier4;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Classe Php4WX : accès à une base MySQL à travers la passerelle PHP php4wd.php, en HTTP.
 * La propriété système "kmorders.php4wd.url", quand elle est définie, remplace l'adresse de la passerelle.
 */
public class GWDCc_Php4WX
{
	/**
	 * The members from mWD_TypeBase to mWD_PocketPC are sent as connect parameters in their string
	 * form.
	 */
	public WDObjet mWD_TypeBase = new WDChaineU();
	public WDObjet mWD_CleCryptage = new WDChaineU();
	public WDObjet mWD_CryptRetour = new WDBooleen();
	public WDObjet mWD_CrypteReq = new WDBooleen();
	public WDObjet mWD_methodeZip = new WDBooleen();
	public WDObjet mWD_dataHexa = new WDBooleen();
	public WDObjet mWD_modeUTF8Entree = new WDBooleen();
	public WDObjet mWD_modeUTF8Sortie = new WDBooleen();
	public WDObjet mWD_charset = new WDChaineU();
	public WDObjet mWD_alphabet = new WDEntier4();
	public WDObjet mWD_PocketPC = new WDBooleen();
	/**
	 * Cleared on success; on failure it holds the gateway's message or the exception text.
	 */
	public WDObjet mWD_ErreurText = new WDChaineU();

	// Initialisation des membres globaux de la classe (elle n'en a pas).
	public static void init()
	{
	}

	/**
	 * Ouvre la base sur le serveur de la passerelle.
	 * @return vrai si la passerelle a ouvert la base, sinon faux et mWD_ErreurText reçoit son erreur.
	 */
	public WDObjet fWD_mySQLConnecte(WDObjet vWD_url, WDObjet vWD_utilisateur, WDObjet vWD_motDePasse, WDObjet vWD_base)
	{
		String url = System.getProperty("kmorders.php4wd.url", vWD_url.getString());
		// Every option is sent, even an empty one, which appears as "name=" with no value.
		String requete = "action=connect"
				+ parametre("typebase", mWD_TypeBase) + parametre("user", vWD_utilisateur) + parametre("password", vWD_motDePasse)
				+ parametre("database", vWD_base) + parametre("charset", mWD_charset) + parametre("alphabet", mWD_alphabet)
				+ parametre("cryptreq", mWD_CrypteReq) + parametre("cryptretour", mWD_CryptRetour) + parametre("zip", mWD_methodeZip)
				+ parametre("hexa", mWD_dataHexa) + parametre("utf8entree", mWD_modeUTF8Entree)
				+ parametre("utf8sortie", mWD_modeUTF8Sortie) + parametre("pocketpc", mWD_PocketPC);
		try
		{
			HttpURLConnection connexion = (HttpURLConnection) new URL(url).openConnection();
			connexion.setDoOutput(true);
			connexion.setRequestMethod("POST");
			connexion.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream sortie = connexion.getOutputStream())
			{
				sortie.write(requete.getBytes(StandardCharsets.UTF_8));
			}
			// Status codes of 400 and above put their body on the error stream, and getInputStream
			// would throw for them. If that stream is null, lire returns an empty string, which
			// then fails the "OK" test.
			String reponse = lire(connexion.getResponseCode() < 400 ? connexion.getInputStream() : connexion.getErrorStream());
			if (reponse.startsWith("OK"))
			{
				mWD_ErreurText.setValeur("");
				return new WDBooleen(true);
			}
			// Example: the body "ERR\nunknown base\n" gives "unknown base". A body without that
			// prefix is kept whole, only trimmed.
			mWD_ErreurText.setValeur(reponse.startsWith("ERR\n") ? reponse.substring(4).trim() : reponse.trim());
		}
		catch (IOException e)
		{
			// Network and I/O failures end here, including a malformed url. The error then holds
			// the exception's class name and message.
			mWD_ErreurText.setValeur(e.toString());
		}
		return new WDBooleen(false);
	}

	private static String parametre(String nom, WDObjet valeur)
	{
		// The leading "&" lets each parameter follow "action=connect" directly. URLEncoder turns
		// spaces into "+" and "&" into %26, so a value stays inside its own parameter.
		return "&" + nom + "=" + URLEncoder.encode(valeur.getString(), StandardCharsets.UTF_8);
	}

	private static String lire(InputStream entree) throws IOException
	{
		if (entree == null)
		{
			return "";
		}
		// The try-with-resources closes whichever stream was passed in, even when reading fails.
		try (InputStream flux = entree)
		{
			ByteArrayOutputStream contenu = new ByteArrayOutputStream();
			flux.transferTo(contenu);
			// Decoded as UTF-8, the same charset the request body was encoded in.
			return contenu.toString(StandardCharsets.UTF_8.name());
		}
	}
}
