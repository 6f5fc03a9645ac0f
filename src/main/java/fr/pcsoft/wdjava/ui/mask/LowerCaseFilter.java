/*
 * Lower-cases the entered text using String.toLowerCase with the default locale, and lets null
 * pass through unchanged.
 */
package fr.pcsoft.wdjava.ui.mask;

import fr.pcsoft.wdjava.ui.champs.ChampEdition;

class LowerCaseFilter implements TextFilter {
    final ChampRenderer renderer;

    @Override // fr.pcsoft.wdjava.ui.mask.TextFilter
    public String apply(String data, int pos, final ChampEdition field) {
        return data != null ? data.toLowerCase() : data;
    }

    LowerCaseFilter(ChampRenderer champRenderer) {
        this.renderer = champRenderer;
    }
}
