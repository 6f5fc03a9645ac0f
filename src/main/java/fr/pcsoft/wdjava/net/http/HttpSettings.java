package fr.pcsoft.wdjava.net.http;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Réglages des requêtes HTTP : délai et options de sécurité HTTPS demandées par l'appelant.
 */
public class HttpSettings {

	/** Délai de connexion et de lecture, en millisecondes (propriété système http.timeout, 20 s par défaut). */
	public static int getTimeout() {
		return Integer.getInteger("http.timeout", 20000);
	}

	/** Vérificateur qui accepte tout nom d'hôte (option : ignorer le nom du certificat). */
	public static HostnameVerifier getHostnameVerifier() {
		return (hote, session) -> true;
	}

	/** Fabrique de sockets qui accepte les certificats non vérifiés (options de sécurité autres que le nom d'hôte). */
	public static SSLSocketFactory getSSLSocketFactory(int options) {
		try {
			SSLContext contexte = SSLContext.getInstance("TLS");
			contexte.init(null, new TrustManager[] {new X509TrustManager() {
				public void checkClientTrusted(X509Certificate[] chaine, String type) {
				}

				public void checkServerTrusted(X509Certificate[] chaine, String type) {
				}

				public X509Certificate[] getAcceptedIssuers() {
					return new X509Certificate[0];
				}
			}}, null);
			return contexte.getSocketFactory();
		} catch (GeneralSecurityException e) {
			return null;
		}
	}
}
