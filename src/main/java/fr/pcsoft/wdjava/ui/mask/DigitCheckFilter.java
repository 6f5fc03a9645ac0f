/*
 * Appends a check digit once a digit is typed into a field whose displayed text already has 7
 * characters. It also records selection positions 8 to 9 in ChampRenderer.pendingSelection, which
 * is shared static state. Any other input is returned unchanged.
 */
package fr.pcsoft.wdjava.ui.mask;

import fr.pcsoft.wdjava.core.utils.TextUtils2;
import fr.pcsoft.wdjava.ui.champs.ChampEdition;

class DigitCheckFilter implements TextFilter {
    final ChampRenderer renderer;

    @Override // fr.pcsoft.wdjava.ui.mask.TextFilter
    public String apply(String data, int pos, final ChampEdition field) {
        // Multi-character input, such as pasted text, and empty input skip the check entirely.
        if (data.length() != 1) {
            return data;
        }
        char c = data.charAt(0);
        if (!Character.isDigit(c)) {
            return data;
        }
        String displayedText = field.getTexteAffiche();
        // Character.isDigit also accepts non-ASCII digits, but only '0' to '9' pass the range
        // test. For example, displayed "1234567" plus typed "8" gives "8" followed by
        // checkDigit("12345678").
        if (displayedText.length() == 7 && c > '/' && c < ':') {
            data = data + TextUtils2.checkDigit(displayedText + data);
            ChampRenderer.pendingSelection[0] = 8;
            ChampRenderer.pendingSelection[1] = 9;
        }
        return data;
    }

    DigitCheckFilter(ChampRenderer champRenderer) {
        this.renderer = champRenderer;
    }
}
