/*
 * Reformats text as its digits grouped in pairs from the right and separated by dots, discarding
 * every non-digit character.
 */
package fr.pcsoft.wdjava.ui.mask;

import fr.pcsoft.wdjava.ui.champs.ChampEdition;

class DigitPairFormatter implements TextFilter {
    final ChampRenderer champRenderer;

    DigitPairFormatter(ChampRenderer champRenderer) {
        this.champRenderer = champRenderer;
    }

    @Override
    public String apply(String pText, int pCursor, ChampEdition champ) {
        int i;
        // Empty text is returned as is; non-empty text with no digits yields an empty string.
        if (pText.equals("")) {
            return pText;
        }
        StringBuffer stringBuffer = new StringBuffer();
        int length = pText.length();
        StringBuffer digits = new StringBuffer();
        int digitIndex = 0;
        for (int i3 = 0; i3 < length; i3++) {
            char charAt = pText.charAt(i3);
            if (Character.isDigit(charAt)) {
                digits.append(charAt);
            }
        }
        int digitCount = digits.length();
        // An odd count puts one lone leading digit first so the pairs stay aligned on the right:
        // "12345" gives "1." then "23.45", i.e. "1.23.45", while a single digit "7" stays "7".
        if (digitCount % 2 != 0) {
            stringBuffer.append(digits.charAt(0));
            if (digitCount > 1) {
                stringBuffer.append('.');
            }
            digitIndex = 1;
        }
        while (digitIndex < digitCount) {
            stringBuffer.append(digits.charAt(digitIndex));
            stringBuffer.append(digits.charAt(digitIndex + 1));
            int i4 = digitIndex + 2;
            // A dot follows a pair only when more digits remain, so the result never ends with a
            // dot.
            if (i4 < digitCount) {
                i = i4;
                stringBuffer.append('.');
            } else {
                i = i4;
            }
            digitIndex = i;
        }
        return stringBuffer.toString();
    }
}
