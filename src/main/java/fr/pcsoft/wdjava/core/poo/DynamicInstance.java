package fr.pcsoft.wdjava.core.poo;

/**
 * Variable qui n'a son objet qu'une fois allouée (instance dynamique de classe, tableau dynamique).
 */
public interface DynamicInstance {

	boolean isAllloue();

	void allocate();
}
