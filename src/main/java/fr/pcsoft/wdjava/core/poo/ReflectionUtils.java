package fr.pcsoft.wdjava.core.poo;

import java.lang.reflect.Constructor;

/**
 * Classes des objets WLangage créés par leur nom.
 */
public class ReflectionUtils {

	public static Class<?> findClass(String nom) throws ClassNotFoundException {
		return Class.forName(nom);
	}

	/**
	 * @return la classe à instancier pour la classe donnée (elle-même).
	 */
	public static Class<?> getInstantiableClass(Class<?> classe) {
		return classe;
	}

	public static Constructor<?> getDefaultConstructor(Class<?> classe) throws NoSuchMethodException {
		Constructor<?> constructeur = classe.getDeclaredConstructor();
		constructeur.setAccessible(true);
		return constructeur;
	}
}
