/*
 * Declares a renderer for an edit field with a settable format string, a free-entry flag,
 * selection bounds, a release call, and two text-formatting calls that take the field, text,
 * position, length and another renderer.
 */
package fr.pcsoft.wdjava.ui.mask;

import fr.pcsoft.wdjava.ui.champs.ChampEdition;

public interface TextRenderer {
    void liberer();

    void setFormat(String format);

    String getFormat();

    boolean isSaisieLibre();

    int getDebutSelection();

    int getFinSelection();

    String formatText(ChampEdition champEdition, String text, int position, int length, TextRenderer rendu);

    String formatTextWithFlags(ChampEdition champEdition, String text, int position, int length, boolean flag, boolean otherFlag, TextRenderer rendu);
}
