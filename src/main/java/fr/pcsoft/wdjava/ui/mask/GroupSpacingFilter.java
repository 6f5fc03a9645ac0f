package fr.pcsoft.wdjava.ui.mask;

import fr.pcsoft.wdjava.ui.champs.ChampEdition;

/**
 * Regroups entered characters into blocks of three separated by single spaces, after discarding
 * any spaces already in the input.
 */
class GroupSpacingFilter implements TextFilter {
    final ChampRenderer renderer;

    @Override // fr.pcsoft.wdjava.ui.mask.TextFilter
    public String apply(String data, int pos, final ChampEdition field) {
        int n = data.length();
        // The extra capacity of 3 covers the at most three spaces that can be inserted, before the
        // 4th, 7th and 10th characters.
        StringBuffer sb = new StringBuffer(n + 3);
        int k = 0;
        for (int i = 0; i < n; i++) {
            char c = data.charAt(i);
            if (c == ' ') {
                continue; // a space of a group already made
            }
            // k counts kept characters. For "1234567890123" the result is "123 456 789 0123",
            // because no space is added once k exceeds 9.
            if (k > 0 && k % 3 == 0 && k <= 9) {
                sb.append(' ');
            }
            sb.append(c);
            k++;
        }
        return sb.toString();
    }

    GroupSpacingFilter(ChampRenderer champRenderer) {
        this.renderer = champRenderer;
    }
}
