package fr.pcsoft.wdjava.picker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.debug.DebugLog;

/**
 * Résultat du sélecteur de média passé à la procédure de rappel : le chemin du fichier ("" si annulé).
 */
class CallbackReceiver extends BroadcastReceiver {

	private final int nType;
	private final WDCallback callback;

	CallbackReceiver(int nType, WDCallback callback) {
		this.nType = nType;
		this.callback = callback;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		context.unregisterReceiver(this);
		String path = "";
		try {
			path = MediaPicker.extractResultPath(intent, nType);
		} catch (Exception e) {
			DebugLog.logException("Sélection de média", e);
		}
		callback.execute(WDCallback.wrap(path));
		callback.release();
	}
}
