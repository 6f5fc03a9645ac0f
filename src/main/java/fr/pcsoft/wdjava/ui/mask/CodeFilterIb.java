/*
 * Applies a fixed string substitution to entered text. The static block, run at class load,
 * derives both strings with toChars and decode into SUBSTITUTION. apply has no logic of its own
 * beyond calling TextUtils2.replace with them.
 */
package fr.pcsoft.wdjava.ui.mask;

import fr.pcsoft.wdjava.core.utils.TextUtils2;
import fr.pcsoft.wdjava.ui.champs.ChampEdition;

class CodeFilterIb implements TextFilter {
    private static final String[] SUBSTITUTION;
    final ChampRenderer renderer;

    CodeFilterIb(ChampRenderer champRenderer) {
        this.renderer = champRenderer;
    }

    @Override // fr.pcsoft.wdjava.ui.mask.TextFilter
    public String apply(String data, int pos, final ChampEdition field) {
        // Entry 0 goes first and entry 1 second. Swapping them changes which string is searched
        // for.
        return TextUtils2.replace(data, SUBSTITUTION[0], SUBSTITUTION[1]);
    }

    // XOR with a key that repeats every five characters
    private static String decode(char[] chars) {
        int i;
        int length = chars.length;
        int x = 0;
        while (true) {
            if (length <= x) {
                break;
            }
            char c = chars[x];
            // The key sequence is 121, 22, 27, 101, 124, and it repeats from x=5.
            switch (x % 5) {
                case 0:
                    i = 121;
                    break;
                case 1:
                    i = 22;
                    break;
                case 2:
                    i = 27;
                    break;
                case 3:
                    i = 101;
                    break;
                default:
                    i = 124;
                    break;
            }
            chars[x] = (char) (c ^ i);
            x++;
        }
        return new String(chars).intern();
    }

    static {
        SUBSTITUTION = new String[]{decode(toChars("")), decode(toChars(""))};
    }

    // a string shorter than two characters gets its first character XORed once more
    private static char[] toChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length == 1) {
            // '|' is 124, equal to decode's fifth key. A one-character array is decoded only at
            // index 0 with 121, so its net XOR is 124^121=5.
            charArray[0] = (char) (charArray[0] ^ '|');
        }
        return charArray;
    }
}
