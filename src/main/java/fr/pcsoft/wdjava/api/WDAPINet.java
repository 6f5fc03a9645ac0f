/*
 * Answers whether the device currently has an active network that is connected.
 */
package fr.pcsoft.wdjava.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.types.WDBooleen;

/**
 * Fonctions WLangage réseau.
 */
public class WDAPINet {

	public static WDObjet internetConnecte() {
		ConnectivityManager cm = (ConnectivityManager) WDApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and no active network both give false rather than an
		// exception.
		NetworkInfo reseau = cm == null ? null : cm.getActiveNetworkInfo();
		return new WDBooleen(reseau != null && reseau.isConnected());
	}
}
