package fr.pcsoft.wdjava.speech;

import android.speech.tts.TextToSpeech;

import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.media.MediaException;

/**
 * Fin de l'initialisation du moteur de synthèse vocale : termine la tâche qui l'a créé.
 */
final class InitListener implements TextToSpeech.OnInitListener {

	final EngineCreateTask tache;

	InitListener(EngineCreateTask tache) {
		this.tache = tache;
	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			tache.finish();
		} else {
			TtsManager.engine = null;
			tache.setError(new MediaException(Messages.getBundleText("ERR_TTS_INIT")));
		}
	}
}
