package fr.pcsoft.wdjava.core.types;

/**
 * Variable remise à sa valeur initiale par VariableRAZ (ou par un null lu).
 */
public interface ResettableVariable {

	/**
	 * Takes no value: the variable itself restores its initial state.
	 */
	void razVariable();
}
