/*
 * Creates the shared TextToSpeech engine on the current activity and stores it in
 * TtsManager.engine, with an InitListener bound to this task.
 */
package fr.pcsoft.wdjava.speech;

import android.speech.tts.TextToSpeech;

import fr.pcsoft.wdjava.core.utils.JobScheduler;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;

final class EngineCreateTask extends JobScheduler {

    @Override
    protected void execute() {
        TtsManager.engine = new TextToSpeech(ActivityHelper.getCurrentActivity(), new InitListener(this));
    }
}
