/*
 * Holds a class and creates its object only when allocate runs: the default constructor is found
 * by reflection, made accessible and invoked, and the result is wrapped in a WDInstance.
 */
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Instance dynamique de classe : une référence qui n'a d'objet qu'une fois allouée.
 */
public class WDDynamicInstance extends WDObjet implements DynamicInstance {

	private final Class<?> classe;
	private WDInstance instance;

	public WDDynamicInstance(Class<?> classe) {
		this.classe = classe;
	}

	@Override
	public boolean isAllloue() {
		return instance != null;
	}

	@Override
	public void allocate() {
		try {
			instance = new WDInstance(ReflectionUtils.getDefaultConstructor(classe).newInstance());
		} catch (ReflectiveOperationException e) {
			// Any reflection failure, such as no no-argument constructor, an abstract class or a
			// throwing constructor, becomes an unchecked error named after the class, and instance
			// is left unchanged.
			throw new IllegalStateException(classe.getName(), e);
		}
	}

	@Override
	public <T> T checkType(Class<T> type) {
		// Before allocation, type checks fall back to WDObjet's own checkType.
		return instance != null ? instance.checkType(type) : super.checkType(type);
	}
}
