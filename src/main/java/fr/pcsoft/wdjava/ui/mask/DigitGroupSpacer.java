package fr.pcsoft.wdjava.ui.mask;

import fr.pcsoft.wdjava.ui.champs.ChampEdition;

/**
 * Rewrites the text so every run of three characters, counted from the left, is followed by a
 * space. Spaces already in the input are dropped first. The position and the edited field are not
 * used.
 */
class DigitGroupSpacer implements TextFilter {
    @Override
    public String apply(String input, int position, ChampEdition editedComponent) {
        int length = input.length();
        StringBuffer newText = new StringBuffer(length + 2);
        int countWithinGroup = 0;
        // Old spaces are skipped and not counted, so each call regroups the whole text, and "1234
        // 567" comes out as "123 456 7".
        for (int i = 0; i < length; ++i) {
            char chr = input.charAt(i);
            if (chr == ' ') {
                continue; // a space of a group already made
            }
            // Separate every group of three characters with a space
            if (countWithinGroup > 0 && countWithinGroup % 3 == 0) {
                newText.append(' ');
            }
            newText.append(chr);
            countWithinGroup++;
        }
        return newText.toString();
    }
    
    DigitGroupSpacer(ChampRenderer owner) {}
}
