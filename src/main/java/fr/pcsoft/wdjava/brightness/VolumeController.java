/*
 * Static helpers over the platform AudioManager. They read a stream's volume as a raw index, a
 * percentage or its maximum, and they set a volume either as a percentage or as one step up or
 * down. Ringer and notification vibrate settings can be adjusted along the way. The helpers also
 * get and set an activity's volume control stream. Stream codes 0 to 5 are translated by
 * toStreamType(), which throws BrightnessException on any other code.
 */
package fr.pcsoft.wdjava.brightness;

import android.app.Activity;
import android.media.AudioManager;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetre.WindowOptions;

public class VolumeController {

    public static final int ADJUST_RAISE_ALIAS = -1;
    public static final int STREAM_MUSIC = 3;
    public static final int STREAM_NOTIFICATION = 5;
    public static final int FLAG_VIBRATE_OFF_ALT = 0x04;
    /**
     * ADJUST_RAISE (-1) and ADJUST_LOWER (-2) are sentinel volume values in setVolume() that
     * request a single step instead of a percentage.
     */
    public static final int ADJUST_RAISE = -1;
    public static final int FLAG_SHOW_UI = 0x01;
    public static final int MODE_PERCENT = 1;
    public static final int FLAG_VIBRATE_SILENT = 0x08;
    public static final int FLAG_VIBRATE_OFF = 0x04;
    public static final int MODE_NONE = 0;
    /**
     * As the mode argument of getVolume(), the value 2 returns the stream's maximum volume.
     */
    public static final int VIBRATE_ON_SETTING = 2;
    public static final int STREAM_SYSTEM = 1;
    public static final int STREAM_VOICE_CALL = 0;
    public static final int ADJUST_LOWER = -2;
    public static final int FLAG_VIBRATE = 0x02;
    public static final int STREAM_RING = 2;

    /**
     * Index 0 is the error key for a missing audio service, index 1 is the service name, and index
     * 2 is the error key for a bad stream code.
     */
    private static final String[] keys = {"ERR_SERVICE_AUDIO", "audio",
            "ERR_FLUX_AUDIO"};

    public static final int getVolume(final int streamType, final int mode) throws BrightnessException {
        int ret;
        final int streamId = toStreamType(streamType, false);
        switch(mode) {
            case MODE_PERCENT: {
                double streamMaxVolumeVal = (double) getAudioManager().getStreamMaxVolume(streamId);
                double streamVolumeVal = (double) getAudioManager().getStreamVolume(streamId);
                ret = 0;
                if (streamMaxVolumeVal > 0) {
                    // For example, a volume of 7 with a maximum of 15 gives 7 / 15 * 100 = 46.67,
                    // which rounds to 47. A maximum of 0 returns 0 instead of dividing.
                    ret = (int) Math.round((streamVolumeVal / streamMaxVolumeVal) * 100);
                }
                break;
            }
            case VIBRATE_ON_SETTING: {
                ret = getAudioManager().getStreamMaxVolume(streamId);
                break;
            }
            default: {
                ret = getAudioManager().getStreamVolume(streamId);
                break;
            }
        }
        return ret;
    }

    public static final int setVolume(final int volume, final int pStreamType, final int flags) throws BrightnessException {
        int streamType = toStreamType(pStreamType, false);
        // Only FLAG_SHOW_UI is carried over to the platform flags, and it is applied only on the
        // final adjustment step.
        int mode = (flags & FLAG_SHOW_UI) == FLAG_SHOW_UI ? AudioManager.FLAG_SHOW_UI : 0;

        AudioManager audioManager = getAudioManager();
// gestion du ring mode
        if (streamType == STREAM_RING) {
            if ((flags & FLAG_VIBRATE) == FLAG_VIBRATE) {
                audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
            } else if ((flags & FLAG_VIBRATE_SILENT) == FLAG_VIBRATE_SILENT) {
                audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ONLY_SILENT);
            } else if ((flags & FLAG_VIBRATE_OFF) == FLAG_VIBRATE_OFF) {
                audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
            }
        } else if (streamType == STREAM_NOTIFICATION) {
            if ((flags & FLAG_VIBRATE) == FLAG_VIBRATE) {
                audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ON);
            } else if ((flags & FLAG_VIBRATE_SILENT) == FLAG_VIBRATE_SILENT) {
                audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ONLY_SILENT);
            } else if ((flags & FLAG_VIBRATE_OFF) == FLAG_VIBRATE_OFF) {
                audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_OFF);
            }
        }
// Gestion du niveau sonore
        if (volume == ADJUST_RAISE) {
            audioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_RAISE, mode);
        } else if (volume == ADJUST_LOWER) {
            audioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_LOWER, mode);
        } else {
            int max = audioManager.getStreamMaxVolume(streamType);
            int current = audioManager.getStreamVolume(streamType);
            // For example, a volume of 60 with a maximum of 15 gives 9. A volume of 150 clamps to
            // 15, and -5 rounds to -1 and clamps to 0.
            int newVolume = Math.min(max, Math.max(0, Math.round((volume / 100f) * max)));
            if (newVolume != current) {
                if (newVolume > current) {
                    // For example, going from 4 to 9 takes four silent raises (4 to 8) followed by
                    // one raise carrying the UI flag.
                    while (current < newVolume - 1) {
                        audioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_RAISE, 0);
                        current++;
                    }
                    audioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_RAISE, mode);
                } else {
                    while (current > newVolume + 1) {
                        audioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_LOWER, 0);
                        current--;
                    }
                    audioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_LOWER, mode);
                }
            } else if (mode != 0) {
                // When the volume is already at the target but the UI was requested, ADJUST_SAME
                // just shows the volume panel.
                audioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
            }
        }
        // The return value is the raw index read back from the platform, not a percentage.
        return audioManager.getStreamVolume(streamType);
    }

    public static final int getVolumeControlStream(final WindowOptions pWindowOptions) {
        int ret = 0;
        // The options object must be a WDFenetre, otherwise the cast throws ClassCastException.
        // With no activity, the method returns 0.
        Activity activity = ((WDFenetre) pWindowOptions).getActivite();
        if (activity != null) {
            ret = activity.getVolumeControlStream();
        }
        // Integer.MIN_VALUE is the platform's USE_DEFAULT_STREAM_TYPE. It is reported as -1, the
        // same code setVolumeControlStream() accepts for the default stream.
        return ret == Integer.MIN_VALUE ? -1 : ret;
    }

    private static final int toStreamType(final int pStreamType, final boolean autoMode) throws BrightnessException {
        int stream;
        switch(pStreamType) {
            case 0: {
                stream = AudioManager.STREAM_VOICE_CALL;
                break;
            }
            case 1: {
                stream = AudioManager.STREAM_SYSTEM;
                break;
            }
            case 2: {
                stream = AudioManager.STREAM_RING;
                break;
            }
            case 3: {
                stream = AudioManager.STREAM_MUSIC;
                break;
            }
            case 4: {
                stream = AudioManager.STREAM_ALARM;
                break;
            }
            case 5: {
                stream = AudioManager.STREAM_NOTIFICATION;
                break;
            }
            default: {
                // Only callers passing autoMode true, which here means setVolumeControlStream(),
                // may use -1 for the default stream. Any other unknown code throws, and the
                // message includes that code.
                if (autoMode && pStreamType == -1) {
                    stream = AudioManager.USE_DEFAULT_STREAM_TYPE;
                } else {
                    throw new BrightnessException(Messages.getBundleText(keys[2], String.valueOf(pStreamType)));
                }
            }
        }
        return stream;
    }

    private static final AudioManager getAudioManager() throws BrightnessException {
        final AudioManager audioManager = (AudioManager) WDApplication.getInstance().getSystemService(keys[1]);
        if (audioManager == null) {
            // STREAM_VOICE_CALL is 0 here, so this selects keys[0], the missing-service message.
            throw new BrightnessException(Messages.getBundleText(keys[STREAM_VOICE_CALL]));
        }
        return audioManager;
    }

    public static final void setVolumeControlStream(final WindowOptions pWindowOptions, final int pStreamType) throws BrightnessException {
        int streamType = toStreamType(pStreamType, true);
        Activity activity = ((WDFenetre) pWindowOptions).getActivite();
        if (activity != null) {
            activity.setVolumeControlStream(streamType);
        }
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] cs) {
        int length = cs.length;
        for (int i1 = 0; length > i1; i1++) {
            char c1 = cs[i1];
            int i2 = i1 % 5;
            // Each char is XORed in place with a key chosen by its index mod 5, and the result is
            // interned.
            cs[i1] = (char) (c1 ^ (i2 != 0 ? i2 != 1 ? i2 != 2 ? i2 != 3 ? 78 : 32 : 125 : 80 : 23));
        }
        return new String(cs).intern();
    }

    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x4e;
        }
        return cs;
    }

}
