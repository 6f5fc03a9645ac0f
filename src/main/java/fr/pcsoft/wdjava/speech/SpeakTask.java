/*
 * Speaks one text through the given engine for a blocking TtsManager.speak call and stores the
 * speak status as the task result. On success the task stays unfinished in TtsManager.pendingTasks
 * under its utterance id. On failure it is removed and finished at once, so the waiting caller
 * gets the error status instead of blocking.
 */
package fr.pcsoft.wdjava.speech;

import android.speech.tts.TextToSpeech;

import fr.pcsoft.wdjava.core.utils.JobScheduler;

import java.util.HashMap;

final class SpeakTask extends JobScheduler {

    final TextToSpeech tts;
    final String strTexte;
    final HashMap params;
    final int nId;


    SpeakTask(TextToSpeech tts, String strTexte, HashMap params, int nId){
        super();
        this.tts=tts;
        this.strTexte=strTexte;
        this.params=params;
        this.nId=nId;
    }

    @Override
    protected void execute() {
        // Completed later by the utterance listener: registered before speaking, the end may come at once
        TtsManager.pendingTasks.put(String.valueOf(nId),this);
        int intResult=tts.speak(strTexte, TextToSpeech.QUEUE_ADD, params);
        setResult(Integer.valueOf(intResult));
        if(intResult!=TextToSpeech.SUCCESS){
            TtsManager.pendingTasks.remove(String.valueOf(nId));
            finish();
        }
    }
}
