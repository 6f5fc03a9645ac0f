package fr.pcsoft.wdjava.ui.mask;

import fr.pcsoft.wdjava.ui.champs.ChampEdition;

public interface TextRenderer {
    void setValue(String value);

    int getMaxLength();

    void clear();

    String getText();

    boolean isVisible();

    int getLength();

    String formatText(ChampEdition champEdition, String text, int position, int length, TextRenderer rendu);

    String formatTextWithFlags(ChampEdition champEdition, String text, int position, int length, boolean flag, boolean otherFlag, TextRenderer rendu);
}
