/*
 * When the dialog is cancelled, this listener tells the fingerprint authenticator the outcome and
 * then cancels it. It reports result code 1 together with the localized text for the label key.
 */
package fr.pcsoft.wdjava.brightness;

import android.content.DialogInterface;

import fr.pcsoft.wdjava.core.messages.Messages;

class DialogCancelListener implements DialogInterface.OnCancelListener {

    private static final String label = "MSG_EMPREINTE_ANNULEE";
    final FingerprintAuthenticator authenticator;

    @Override
    public void onCancel(DialogInterface dialog) {
        // The result is reported before cancel() is called, so the failure text is delivered while
        // the authenticator is still live.
        authenticator.notifyResult(1, Messages.getBundleText(label));
        authenticator.cancel();
    }

    DialogCancelListener(FingerprintAuthenticator authenticator) {
        super();
        this.authenticator = authenticator;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] cs) {
        int length = cs.length;
        for (int i = 0; length > i; i++) {
            char c = cs[i];
            int i1 = i % 5;
            // Each char is XORed in place with one of five keys, chosen by its index mod 5, so the
            // caller's array is changed. The result is interned.
            cs[i] = (char) (c ^ (i1 != 0 ? i1 != 1 ? i1 != 2 ? i1 != 3 ? 12 : 22 : 127 : 44 : 107));
        }
        return new String(cs).intern();
    }

    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            // Only a one-char array is altered here, by XOR with the same key used for index 0.
            // Longer arrays come back unchanged.
            cs[0] ^= 0xc;
        }
        return cs;
    }

}
