/*
 * Runs the platform's voice-data check from a given activity for TtsManager.ensureInstalled, which
 * waits on this task and reads a Boolean result. execute registers a VoiceCheckReceiver tied to
 * this task for a broadcast action of its own, then starts the check activity for a result. When
 * no activity handles the check, the task fails at once instead.
 */
package fr.pcsoft.wdjava.speech;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;

import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.utils.JobScheduler;
import fr.pcsoft.wdjava.media.MediaException;

final class VoiceDataCheckTask extends JobScheduler {
    /**
     * Index 0 is the broadcast action the receiver listens on, 1 is the check intent action and 2
     * is the error message key.
     */
    private static final String[] encodedStrings =
        {
            "fr.pcsoft.wdjava.speech.VERIFICATION_TTS",
            "android.speech.tts.engine.CHECK_TTS_DATA",
            "ERR_TTS_VERIFICATION"
        };

    final Activity activiteEnCours;

    VoiceDataCheckTask(Activity activiteEnCours){
        super();
        this.activiteEnCours = activiteEnCours;
    }

    @Override
    protected void execute() {
        Intent intent = new Intent(encodedStrings[1]);
        VoiceCheckReceiver voiceCheckReceiver = new VoiceCheckReceiver(this);
        activiteEnCours.registerReceiver(voiceCheckReceiver,new IntentFilter(encodedStrings[0]));
        try {
            activiteEnCours.startActivityForResult(intent, 4103);
        } catch (ActivityNotFoundException e) {
            // Error code 3 has the same value as TtsManager's ERR_ENGINE_MISSING. Finishing here
            // ends the task without waiting for the receiver, and ensureInstalled passes a
            // MediaException on unchanged.
            setError(new MediaException(Messages.getBundleText(encodedStrings[2]), 3));
            finish();
        }
    }

    // Decodes an entry of the obfuscated string table.
    private static String decrypt(char[] chars){
        int n = chars.length;
        for (int i = 0; n > i; i++) {
            char c = chars[i];
            chars[i] = (char) (c ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 6 : 21 : 97 : 59 : 35));
        }
        return new String(chars).intern();
    }

    private static char[] prepare(String str){
        char[] charArray = str.toCharArray();
        if (charArray.length == 1) {
            charArray[0] = (char) (charArray[0] ^ 6);
        }
        return charArray;
    }
}
