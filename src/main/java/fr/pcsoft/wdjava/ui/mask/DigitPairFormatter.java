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
        if (pText.equals("")) {
            return pText;
        }
        StringBuffer stringBuffer = new StringBuffer();
        int length = pText.length();
        StringBuffer stringBuffer2 = new StringBuffer();
        int i2 = 0;
        for (int i3 = 0; i3 < length; i3++) {
            char charAt = pText.charAt(i3);
            if (Character.isDigit(charAt)) {
                stringBuffer2.append(charAt);
            }
        }
        int length2 = stringBuffer2.length();
        if (length2 % 2 != 0) {
            stringBuffer.append(stringBuffer2.charAt(0));
            if (length2 > 1) {
                stringBuffer.append('.');
            }
            i2 = 1;
        }
        while (i2 < length2) {
            stringBuffer.append(stringBuffer2.charAt(i2));
            stringBuffer.append(stringBuffer2.charAt(i2 + 1));
            int i4 = i2 + 2;
            if (i4 < length2) {
                i = i4;
                stringBuffer.append('.');
            } else {
                i = i4;
            }
            i2 = i;
        }
        return stringBuffer.toString();
    }
}
