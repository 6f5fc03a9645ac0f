/*
 * Contract shared by the mask filters: each takes text, a position and a field, and returns the
 * text to use.
 */
package fr.pcsoft.wdjava.ui.mask;

import fr.pcsoft.wdjava.ui.champs.ChampEdition;

interface TextFilter {
    String apply(String data, int pos, ChampEdition field);
}
