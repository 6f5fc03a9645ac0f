/*
 * Text filter that substitutes one stored string for another in the input through
 * TextUtils2.replace, ignoring the cursor and the field. The static block rebuilds both strings
 * once, at class load.
 */
package fr.pcsoft.wdjava.ui.mask;

import fr.pcsoft.wdjava.core.utils.TextUtils2;
import fr.pcsoft.wdjava.ui.champs.ChampEdition;

class TokenReplaceAltFilter implements TextFilter {

    private static final String[] strings;
    final ChampRenderer champRenderer;

    /**
     * Rebuilds a stored string by XORing each char with a five-position cyclic key, then interns
     * it.
     */
    private static String decode(char[] arr) {
        int i = 0;
        for (int length = arr.length; length > i; i++) {
            int i2 = i % 5;
            arr[i] = (char) ((i2 != 0 ? i2 != 1 ? i2 != 2 ? i2 != 3 ? 70 : 20 : 87 : 14 : 3) ^ arr[i]);
        }
        return new String(arr).intern();
    }

    private static char[] toChars(String s) {
        char[] arr = s.toCharArray();
        // A single-char input gets an extra XOR before the cyclic pass.
        if (arr.length == 1) {
            arr[0] = (char) (arr[0] ^ 'F');
        }
        return arr;
    }

    TokenReplaceAltFilter(ChampRenderer c) {
        champRenderer = c;
    }


    @Override // TextFilter
    public String apply(String s, int i, ChampEdition champEdition) {
        return TextUtils2.replace(s, strings[0], strings[1]);
    }

    static {
        strings = new String[]{decode(toChars("")), decode(toChars(""))};
    }
}
