/*
 * Enforces the evaluation edition's limits on an app. addLogo looks up a drawable resource by name
 * and type, compares its checksum from ResourceManager with a fixed value, and fills the given
 * view group with it on a white background. checkTrialExpired measures the time since
 * WDApplication's start time and, past thirty days, shows a dialog and throws LicenseException.
 * showDialog cycles through three messages using the shared dialogCount, and maybeShowDialog calls
 * it when WDApplication's counter is a multiple of ten. The resource names used by addLogo are
 * built once in the static initializer.
 */
package fr.pcsoft.wdjava.trial;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.resources.ResourceManager;
import fr.pcsoft.wdjava.ui.dialogue.DialogueManager;

import java.util.Locale;

public class LicenseCheck {

    private static final long logoName;
    private static final long checksumAlt;

    private static final String logoResource;
    private static final String label;
    /**
     * Slots 0 and 1 hold message keys, 2 and 3 hold fixed English and French texts, and 4 holds
     * the resource type passed to getIdentifier in addLogo.
     */
    private static final String[] strings;

    static {
        logoName = 713756839L;
        checksumAlt = 3022234903L;

        strings = new String[5];
        logoResource = decode(prepare(""));
        label = decode(prepare(""));
        strings[0] = "MSG_EVALUATION_LIMITEE";
        strings[1] = "MSG_VERSION_EVALUATION";
        strings[2] = "This application was made with an evaluation version of the development tool.";
        strings[3] = "Cette application a \u00e9t\u00e9 r\u00e9alis\u00e9e avec une version d'\u00e9valuation de l'outil de d\u00e9veloppement.";
        strings[4] = decode(prepare(""));
    }

    /**
     * Position in showDialog's cycle; it moves 0, 1, 2, then back to 0.
     */
    private static int dialogCount = 0;

    public static final void addLogo(Context context, ViewGroup ecran) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when no resource has this name and type, so the check below
        // fails for a missing logo.
        int id = resources.getIdentifier(logoResource, strings[4], context.getPackageName());
        if (id <= 0) {
            throw new LicenseException();
        }

        // The logo resource must match its expected checksum
        long crc = ResourceManager.computeResourceCrc(id);
        Drawable drawable = resources.getDrawable(id);
        if (crc != 713756839L || drawable == null) {
            throw new LicenseException();
        }

        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        image.setImageDrawable(drawable);
        // -1 in LayoutParams is MATCH_PARENT, so the logo fills the group; -1 as a color is
        // 0xFFFFFFFF, opaque white.
        ecran.addView(image, new ViewGroup.LayoutParams(-1, -1));
        ecran.setBackgroundColor(-1);
    }

    public static final void checkTrialExpired() {
        long startTime = WDApplication.getInstance().getStartTime();
        // Elapsed milliseconds; 2592000000 is 30 × 24 × 60 × 60 × 1000.
        long until = System.currentTimeMillis() - startTime;

        // 30 days
        if (until > 2592000000L) {
            // The dialog is queued before the exception so the user sees why the app stops.
            showDialog();
            throw new LicenseException();
        }
    }

    // Shows the next of three messages in turn
    public static final void showDialog() {
        String msg = null;
        switch (dialogCount) {
            default:
                msg = Messages.getMessage(strings[1], new String[0]);
                ++dialogCount;
                break;
            case 1:
                msg = Messages.getMessage(strings[0], new String[0]);
                ++dialogCount;
                break;
            case 2:
                // Locale.equals compares language, country and variant, so only a locale equal to
                // plain "fr" picks the French text; for example, fr_FR gets the English one.
                if (Messages.getCurrentLocale().equals(Locale.FRENCH)) {
                    msg = strings[3];
                } else {
                    msg = strings[2];
                }
                dialogCount = 0;
                break;
        }

        DialogueManager.getInstance().showMessage(1111, msg, null, 0);
    }

    public static final void maybeShowDialog() {
        int compteur = WDApplication.getInstance().getCounter();
        // Zero counts too: counters 0, 10 and 20 each show a dialog, and 5 does not.
        if (compteur % 10 == 0) {
            showDialog();
        }
    }

    /**
     * XORs each char in place with a key chosen by its index modulo 5, so index 5 reuses index 0's
     * key. The given array is overwritten, and the result is interned.
     */
    private static String decode(char[] c) {
        int len = c.length;

        for(int i = 0; len > i; ++i) {
            char xor = 0;
            switch (i % 5) {
                case 0:
                    xor = 122;
                    break;
                case 1:
                    xor = 1;
                    break;
                case 2:
                    xor = 107;
                    break;
                case 3:
                    xor = 64;
                    break;
                case 4:
                    xor = 34;
            }

            c[i] = (char)(c[i] ^ xor);
        }

        return (new String(c)).intern();
    }

    /**
     * toCharArray returns a new array. Only a one-char input gets an extra XOR with '"'; empty and
     * longer inputs pass through unchanged.
     */
    private static char[] prepare(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ '"');
        }

        return chars;
    }
}
