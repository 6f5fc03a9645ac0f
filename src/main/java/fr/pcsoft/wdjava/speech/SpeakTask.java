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
        int intResult=tts.speak(strTexte, TextToSpeech.QUEUE_ADD, params);
        if(intResult!=TextToSpeech.SUCCESS){
            finish();
        }
        else {
            // Completed later by the utterance listener
            TtsManager.pendingTasks.put(String.valueOf(nId),this);
        }
        setResult(Integer.valueOf(intResult));
    }
}
