package fr.pcsoft.wdjava.speech;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

/**
 * Résultat de la vérification des données vocales (ACTION_CHECK_TTS_DATA), relayé par l'activité
 * (code résultat dans l'extra "resultCode") : vrai si les données sont installées.
 */
final class VoiceCheckReceiver extends BroadcastReceiver {

	final VoiceDataCheckTask tache;

	VoiceCheckReceiver(VoiceDataCheckTask tache) {
		this.tache = tache;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		tache.activiteEnCours.unregisterReceiver(this);
		tache.setResult(intent.getIntExtra("resultCode", 0) == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
		tache.finish();
	}
}
