/*
 * Text filter that runs the input through TextUtils2.normalize and then uppercases the result; a
 * null input comes back as null, and the filter ignores the cursor and the field.
 */
package fr.pcsoft.wdjava.ui.mask;

import fr.pcsoft.wdjava.core.utils.TextUtils2;
import fr.pcsoft.wdjava.ui.champs.ChampEdition;

class UpperCaseNormalizeFilter implements TextFilter {
    final ChampRenderer champRenderer;

    UpperCaseNormalizeFilter(ChampRenderer c) {
        champRenderer = c;
    }

    @Override
    public String apply(String pText, int pCursor, ChampEdition champ) {
            String spe = pText;
        if (spe!=null)
        {
                spe = TextUtils2.normalize(spe);
                spe = spe.toUpperCase();
        }
        return spe;
    }
}
