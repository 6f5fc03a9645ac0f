package fr.pcsoft.wdjava.ui.champs;

/**
 * Champ vu par les services qui le gèrent (agencements, rafraîchissement, popup) : son nom et l'unité de ses
 * dimensions.
 */
public interface ChampBase {

	String getName();

	/**
	 * @return l'unité des dimensions décrites du champ ({@link fr.pcsoft.wdjava.ui.utils.DrawDefaults#UNITE_PIXEL} ou
	 *         {@link fr.pcsoft.wdjava.ui.utils.DrawDefaults#UNITE_DP}).
	 */
	int getDisplayUnit();
}
