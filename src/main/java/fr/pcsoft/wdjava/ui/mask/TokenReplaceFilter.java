/*
 * Text filter that replaces one stored token with another via TextUtils2.replace, without looking
 * at the cursor or the field.
 */
package fr.pcsoft.wdjava.ui.mask;

import fr.pcsoft.wdjava.core.utils.TextUtils2;
import fr.pcsoft.wdjava.ui.champs.ChampEdition;

class TokenReplaceFilter implements TextFilter {
    final ChampRenderer champRenderer;

    /**
     * Restores a stored string: each char is XORed with a key that repeats every five positions,
     * and the result is interned.
     */
    private static String decode(char[] a) {
        int i = 0;
        for (int length = a.length; length > i; i++) {
            int i2 = i % 5;
            a[i] = (char) (a[i] ^ (i2 != 0 ? i2 != 1 ? i2 != 2 ? i2 != 3 ? 24 : 123 : 7 : 36 : 59));
        }
        return new String(a).intern();
    }

    private static char[] toChars(String a) {
        char[] b = a.toCharArray();
        if (b.length == 1) {
            b[0] = (char) (b[0] ^ 24);
        }
        return b;
    }

    TokenReplaceFilter(ChampRenderer champRenderer) {
        this.champRenderer = champRenderer;
    }

    /**
     * Index 0 is the token searched for and index 1 its replacement; both are computed once at
     * class load.
     */
    private static final String[] strings = new String[]{decode(toChars("")), decode(toChars(""))};

    @Override
    public String apply(String pText, int pCursor, ChampEdition champ) {
        return TextUtils2.replace(pText, strings[0], strings[1]);
    }
}
