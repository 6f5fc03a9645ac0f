/*
 * Text filter that replaces ampersands in the input with the digit 1 via TextUtils2.replace; it
 * does not consult the cursor position or the field.
 */
package fr.pcsoft.wdjava.ui.mask;

import fr.pcsoft.wdjava.core.utils.TextUtils2;
import fr.pcsoft.wdjava.ui.champs.ChampEdition;

class AmpersandToOneFilter implements TextFilter {
    final ChampRenderer champRenderer;

    AmpersandToOneFilter(ChampRenderer champRenderer) {
        this.champRenderer = champRenderer;
    }

    @Override
    public String apply(String pText, int pCursor, ChampEdition champ) {
        // A null text is returned as is.
        if (pText!=null)
        {
            pText = TextUtils2.replace(pText,"&","1");
        }
        return pText;
    }
}
