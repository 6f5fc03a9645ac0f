package fr.pcsoft.wdjava.ui.mask;

import fr.pcsoft.wdjava.ui.champs.ChampEdition;

/**
 * Turns a digit typed at the end of a field into that digit followed by a dot, and queues a caret
 * position just past the dot in the static ChampRenderer.pendingSelection array. This happens only
 * for a single-character insert with no selection, when the character before the caret is a digit
 * and the text is short enough. Every other input is returned unchanged.
 */
class DotAfterDigitFilter implements TextFilter {
    @Override
    public String apply(String input, int position, ChampEdition editedComponent) {
        // Pasted or multi-character input and deletions pass through untouched.
        if (input.length() != 1) {
            return input;
        }
        String currentText = editedComponent.getTexteAffiche();
        // Equal start and end mean a plain insertion, not a replacement of selected text.
        if (editedComponent.getDebutSelection() == editedComponent.getFinSelection()) {
            // The caret must sit at the very end of the current text, after at least one
            // character.
            if (position >= 1 && position == currentText.length()) {
                boolean isDigit = Character.isDigit(currentText.charAt(position - 1));
                // The length test allows the dot only while the displayed text has at most 12
                // characters. For example, with "12" shown and '3' typed at position 2, the input
                // becomes "3.".
                if (isDigit && Character.isDigit(input.charAt(0)) && currentText.length() + 1 < 14) {
                    // Insert a dot after the typed digit and move the caret past it
                    input = input + ".";
                    // Both ends are set to the same value, which gives a collapsed caret two
                    // characters after the old caret: one for the digit, one for the dot.
                    ChampRenderer.pendingSelection[0] = editedComponent.getDebutSelection() + 2;
                    ChampRenderer.pendingSelection[1] = editedComponent.getDebutSelection() + 2;
                }
            }
        }
        return input;
    }
    
    DotAfterDigitFilter(ChampRenderer owner) {}
}
