/*
 * Text filter that uppercases the input with String.toUpperCase, which follows the default locale;
 * a null input is returned as null.
 */
package fr.pcsoft.wdjava.ui.mask;

import fr.pcsoft.wdjava.ui.champs.ChampEdition;

class UpperCaseFilter implements TextFilter {
    final ChampRenderer champRenderer;

    @Override
    public String apply(String pText, int pCursor, ChampEdition champ) {
        if (pText!=null)
        {
            pText = pText.toUpperCase();
        }
        return pText;
    }

    UpperCaseFilter(ChampRenderer champRenderer) {
        this.champRenderer = champRenderer;
    }
}
