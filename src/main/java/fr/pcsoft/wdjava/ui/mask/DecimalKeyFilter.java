/*
 * Key filter for a single typed character in an edit field. It drops a second decimal point typed
 * at the end of the text. On platforms other than Android, when the displayed text matches a
 * stored value, it swaps certain digits for a stored replacement. Any other input passes through
 * unchanged. The static block builds the stored strings once, at class load.
 */
package fr.pcsoft.wdjava.ui.mask;

import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;
import fr.pcsoft.wdjava.ui.champs.ChampEdition;

class DecimalKeyFilter implements TextFilter {

    private static final String[] strings;
    final ChampRenderer champRenderer;

    /**
     * Rebuilds a stored string by XORing each char with a key that cycles every five positions,
     * then interns the result.
     */
    private static String decode(char[] arr) {
        int i = 0;
        for (int length = arr.length; length > i; i++) {
            int i2 = i % 5;
            arr[i] = (char) (arr[i] ^ (i2 != 0 ? i2 != 1 ? i2 != 2 ? i2 != 3 ? 10 : 31 : 46 : 106 : 118));
        }
        return new String(arr).intern();
    }

    private static char[] toChars(String s) {
        char[] arr = s.toCharArray();
        if (arr.length == 1) {
            arr[0] = (char) (arr[0] ^ '\n');
        }
        return arr;
    }

    DecimalKeyFilter(ChampRenderer champRenderer) {
        this.champRenderer = champRenderer;
    }

    @Override // TextFilter
    public String apply(String pText, int pCursor, ChampEdition champ) {
        String spe = pText;
        // Only single-character input that is a digit or '.' is examined; longer or empty input is
        // returned untouched.
        if (spe.length()!=1) return spe;
        char c = pText.charAt(0);
        if (! ((Character.isDigit(c)) || (c == '.')) ) return spe;

        String textValue = champ.getTexteAffiche();
        int textLen = textValue.length();

        // The dot is swallowed only when the text already ends with '.', nothing is selected and
        // the caret is at the end; e.g. text "3." with selection 2..2 turns a typed '.' into "".
        if (((c == '.') && (textLen > 0) && (textValue.charAt(textLen - 1) == '.') && (champ.getDebutSelection()==champ.getFinSelection()) && (champ.getFinSelection()==textLen)))
        {
            spe = "";
        }
        else
        {
            if (PlatformUtils.getPlatform() != Platform.ANDROID)
            {
                switch (c)
                {
                    case '2':
                        if ((textValue.equals(strings[1])))
                        {
                            spe = strings[3];
                            // Besides the replacement, the selection to apply next is recorded in
                            // the static ChampRenderer.pendingSelection pair.
                            ChampRenderer.pendingSelection[0]=3;ChampRenderer.pendingSelection[1]=8;
                        }
                        break;
                    case '7':
                        if ((textValue.equals(strings[2])))
                        {
                            spe = strings[0];
                            ChampRenderer.pendingSelection[0]=3;ChampRenderer.pendingSelection[1]=9;
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        return spe;
    }

    static
    {
        strings = new String[]
        {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
        };
    }
}
