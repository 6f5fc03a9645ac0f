/*
 * Provides text-to-speech for the application over one lazily created, shared TextToSpeech engine.
 * speak, speakFile and configure all go through initEngine, which first runs a voice-data check
 * (ensureInstalled), then creates the engine through EngineCreateTask and applies the stored rate
 * and locale. The static fields keep the requested locale and the rate across engine re-creation.
 * pendingTasks links each successful utterance id to the blocking task waiting for it, or to null.
 * Failures surface as MediaException carrying a bundle message and, where set, one of the ERR_
 * codes.
 */
package fr.pcsoft.wdjava.speech;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;

import fr.pcsoft.wdjava.core.ErrorMessages;
import fr.pcsoft.wdjava.core.Holder;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.utils.JobScheduler;
import fr.pcsoft.wdjava.core.utils.LocaleUtils;
import fr.pcsoft.wdjava.file.EncodingHeader;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.media.MediaException;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.dialogue.DialogueManager;

import java.util.HashMap;
import java.util.Locale;

public class TtsManager {
    private static final int ERR_LANGUAGE_UNAVAILABLE = 1;
    private static final int ERR_NO_LANGUAGE = 2;
    private static final int ERR_ENGINE_MISSING =3;

    /**
     * Message keys, intent actions and option keys, read by index, so the indexes used below must
     * follow this order; for example, [9] is the option key whose value is the same id string used
     * as the pendingTasks key.
     */
    private static final String[] encodedStrings =
        {
            "ERR_TTS_LANGUE",
            "ERR_TTS_MOTEUR_ABSENT",
            "BTN_INSTALLER",
            "MSG_TTS_INSTALLER",
            "Installation des données vocales impossible",
            "android.speech.tts.engine.INSTALL_TTS_DATA",
            "BTN_ANNULER",
            "streamType",
            "ERR_TTS_LECTURE",
            "utteranceId",
            "ERR_TTS_AUCUNE_LANGUE",
            "ERR_TTS_INIT"
        };

	/**
	 * Written by EngineCreateTask and cleared by ShutdownTask; while it is null, the next speak or
	 * configure creates the engine again.
	 */
	static TextToSpeech engine = null;
    /**
     * Language the engine reported right after creation, used as the last resort in
     * pickFallbackLocale.
     */
    private static Locale currentLocale = null;
    /**
     * Locale last set by configure, reapplied when the engine is created again; null until
     * configure runs.
     */
    private static Locale requestedLocale = null;
    /**
     * Kept so that a re-created engine gets the last configured rate.
     */
    private static float speechRate = 1.0f;
    /**
     * Pre-incremented in speak, so the first utterance id is 1.
     */
    private static int utteranceCounter = 0;

    // Utterance id -> blocking task waiting for completion (null when not blocking)
    static HashMap<String, JobScheduler> pendingTasks=new HashMap<String, JobScheduler>();

    // Checks that the voice data is installed and offers to install it otherwise.
    private static final void ensureInstalled() throws MediaException{
        Activity activity = ActivityHelper.getCurrentActivity();
        VoiceDataCheckTask voiceDataCheckTask = new VoiceDataCheckTask(activity);
        try {
            voiceDataCheckTask.executeAndWait();
        } catch (Exception e) {
            if(e instanceof MediaException){
                throw (MediaException)e;
            }
            WDErreurManager.handleException(e);
        }

        // On a false result the user may pick Install (id 1) or Cancel (id 0), and both paths end
        // in the engine-missing error. This call therefore fails either way, and the check runs
        // again on the next call because engine is still null.
        if(!(Boolean)voiceDataCheckTask.getResult()){
            String[] buttonLabels = {Messages.getMessage(encodedStrings[2], new String[0]), Messages.getMessage(encodedStrings[6], new String[0])};
            int[] btnIds = {1, 0};
            int btnIndex = DialogueManager.getInstance()
                    .showDialog(Messages.getMessage(encodedStrings[3], new String[0]), null, buttonLabels, btnIds, 0, 1, 1, "", 0, 0);
            if (btnIndex == 1) {
                Intent intentStart = new Intent(encodedStrings[5]);
                try {
                    activity.startActivity(intentStart);
                } catch (ActivityNotFoundException e) {
                    // A device without an installer activity only logs the failure; the
                    // engine-missing error still follows.
                    DebugLog.log(encodedStrings[4], e);
                }
            }
            throw new MediaException(Messages.getBundleText(encodedStrings[1]), ERR_ENGINE_MISSING);
        }
    }

    /**
     * Creates the engine only when none exists and otherwise returns the existing one. Any
     * exception during creation or setup, including a MediaException from pickFallbackLocale, is
     * rethrown as the init error carrying the original message.
     */
    private static final TextToSpeech initEngine() throws MediaException {
        if(engine==null) {
            ensureInstalled();
            final EngineCreateTask engineCreateTask = new EngineCreateTask();
            try {
                engineCreateTask.executeAndWait();
                if(engine!=null){
                    // Read before setLanguage, so currentLocale holds the engine's own default as
                    // the final fallback.
                    currentLocale = engine.getLanguage();
                    engine.setSpeechRate(speechRate);
                    // Without a prior configure, a locale is picked through pickFallbackLocale
                    // rather than keeping the engine default.
                    engine.setLanguage(requestedLocale!=null?requestedLocale:pickFallbackLocale(engine));
                    // Registered once per created engine, so exiting the application shuts that
                    // engine down and clears the field.
                    WDApplication.getInstance().addListener(new ShutdownTask());
                    engine.setOnUtteranceCompletedListener(new UtteranceListener());
                }
            } catch (Exception e) {
                throw new MediaException(Messages.getBundleText(encodedStrings[11]), e.getMessage());
            }
        }
        return engine;
	}

    /**
     * speed maps to a rate of speed/5, clamped to 0.1 to 2.0: 5 gives 1.0, 10 gives 2.0, 15 clamps
     * to 2.0 and 0 clamps to 0.1. A languageCode of 0 means the application language.
     */
    public static final void configure(int languageCode, int speed) throws MediaException {
        if (languageCode == 0) {
            languageCode = LocaleUtils.getLanguageCode(WDApplication.getInstance().getLanguage());
        }
        TextToSpeech engine = initEngine();
        speechRate = Math.max(0.1f, Math.min(2.0f, speed * 2.0f / 10.0f));
        engine.setSpeechRate(speechRate);
        Locale selectedLocale=LocaleUtils.toLocale(languageCode,0);
        // Stays LANG_AVAILABLE when the locale matches the previous request, so re-applying the
        // same language neither re-checks nor throws.
        int langAvailable=TextToSpeech.LANG_AVAILABLE;
        if(requestedLocale == null || !selectedLocale.equals(requestedLocale)) {
            requestedLocale = selectedLocale;
            langAvailable = engine.isLanguageAvailable(requestedLocale);
            // Negative availability codes mean missing or unsupported. A fallback locale is set on
            // the engine before the error below is thrown, so speech still works in that fallback,
            // and requestedLocale then holds the fallback.
            if (langAvailable < TextToSpeech.LANG_AVAILABLE) {
                requestedLocale = pickFallbackLocale(engine);
            }
            engine.setLanguage(requestedLocale);
        }
        if(langAvailable<TextToSpeech.LANG_AVAILABLE){
            throw new MediaException(Messages.getBundleText(encodedStrings[0], LocaleUtils.getLanguageName(languageCode, 0)),ERR_LANGUAGE_UNAVAILABLE);
        }
    }

    /**
     * Reads the file and decodes it with the charset from its detected encoding header, or with
     * the default charset when there is none, then speaks it as speak does and returns the
     * utterance id. Failures other than MediaException, such as read errors, become a
     * MediaException with their message.
     */
    public static final int speakFile(String fileName, boolean blocking) throws MediaException {
        try {
            Holder<EncodingHeader> charSet = new Holder<EncodingHeader>();
            byte[] buf = FileUtils.readFile(fileName, charSet);
            return speak(
                    ErrorMessages
                            .decode(buf, charSet.get()!=null?charSet.get().getCharsetName() : LocaleUtils.getDefaultCharset(0)),
                    blocking);
        } catch (Exception e) {
            if(e instanceof MediaException){
                throw (MediaException)e;
            }
            throw new MediaException(e.getMessage());
        }
    }

    /**
     * Tries, in order, the application language, the device default locale, Locale.UK and finally
     * the engine's creation-time language; each of the first three must be at least
     * LANG_AVAILABLE. Throws the no-language error only when all of them fail and currentLocale is
     * null.
     */
    private static final Locale pickFallbackLocale(TextToSpeech engine) throws MediaException {
        Locale fallBackLocale=LocaleUtils.toLocale(LocaleUtils.getLanguageCode(WDApplication.getInstance().getLanguage()),0);
        if(engine.isLanguageAvailable(fallBackLocale)<TextToSpeech.LANG_AVAILABLE){
            fallBackLocale=Locale.getDefault();
            if(engine.isLanguageAvailable(fallBackLocale)<TextToSpeech.LANG_AVAILABLE){
                fallBackLocale=Locale.UK;
                if(engine.isLanguageAvailable(fallBackLocale)<TextToSpeech.LANG_AVAILABLE){
                    fallBackLocale=currentLocale;
                    if(fallBackLocale==null) {
                        throw new MediaException(Messages.getBundleText(encodedStrings[10]),ERR_NO_LANGUAGE);
                    }
                }
            }
        }
        return fallBackLocale;
    }

	/**
	 * Queues the text after any utterance already queued and returns its id, or throws the
	 * playback error when the engine rejects it. Blocking mode runs a SpeakTask and waits on it,
	 * while non-blocking mode calls the engine directly.
	 */
	public static final int speak(String text,boolean blocking) throws MediaException{
		int result;
        final TextToSpeech engine = initEngine();
        int utteranceId = ++utteranceCounter;
        HashMap<String, String> audioOptions=new HashMap<String, String>();
        // Plays on the music stream and tags the utterance with its id, the same string used as
        // its pendingTasks key.
        audioOptions.put(encodedStrings[7], String.valueOf(AudioManager.STREAM_MUSIC));
        audioOptions.put(encodedStrings[9], String.valueOf(utteranceId));
        if(blocking){
            JobScheduler jobScheduler = new SpeakTask(engine, text, audioOptions, utteranceId);
            try {
                jobScheduler.setMode(1);
                jobScheduler.executeAndWait();
            } catch (Exception e) {
                WDErreurManager.handleException(e);
            }
            result = (Integer) jobScheduler.getResult();
        }
        else {
            result = engine.speak(text, TextToSpeech.QUEUE_ADD, audioOptions);
            if(result == TextToSpeech.SUCCESS){
                // Registered only on success, so a rejected utterance leaves no entry.
                pendingTasks.put(String.valueOf(utteranceId),null);
            }
        }
        if(result==TextToSpeech.SUCCESS) {
            return utteranceId;
        }
        throw new MediaException(Messages.getBundleText(encodedStrings[8]));
	}

	/**
	 * Returns false before the engine exists or after shutdown has cleared it.
	 */
	public static final boolean isSpeaking() {
		return engine != null ? engine.isSpeaking() : false;
	}

	/**
	 * Does nothing when no engine exists.
	 */
	public static final void stop() {
		if(engine!=null){
			engine.stop();
        }
	}

    // Decodes an entry of the obfuscated string table.
    private static String decrypt(char[] chars){
        int n = chars.length;
        for (int i = 0; n > i; i++) {
            char c = chars[i];
            chars[i] = (char) (c ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 42 : 127 : 0x17 : 6 : 0x6d));
        }
        return new String(chars).intern();
    }

    private static char[] prepare(String str){
        char[] charArray = str.toCharArray();
        if (charArray.length == 1) {
            charArray[0] = (char) (charArray[0] ^ 42);
        }
        return charArray;
    }
}
