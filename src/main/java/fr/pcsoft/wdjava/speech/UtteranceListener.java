package fr.pcsoft.wdjava.speech;

import android.speech.tts.TextToSpeech;

import fr.pcsoft.wdjava.core.utils.JobScheduler;
import fr.pcsoft.wdjava.thread.Dispatcher;

/**
 * Fin de lecture d'un texte : termine, sur le thread principal, la lecture bloquante qui l'attend.
 */
final class UtteranceListener implements TextToSpeech.OnUtteranceCompletedListener {

	@Override
	public void onUtteranceCompleted(String utteranceId) {
		JobScheduler tache = TtsManager.pendingTasks.remove(utteranceId);
		if (tache != null) {
			Dispatcher.post(new TaskRunnable(this, tache));
		}
	}
}
