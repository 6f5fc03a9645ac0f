package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Objet WLangage dont l'état est tenu par le runtime natif, désigné par son handle.
 */
public abstract class WDObjetJNI extends WDObjet {

	private final long handle;

	protected WDObjetJNI(String type) {
		this(NativeRuntime.create(type));
	}

	protected WDObjetJNI(long handle) {
		this.handle = handle;
	}

	public final long getHandle() {
		return handle;
	}

	/** @return le handle du tableau natif de la propriété. */
	public final int getPropertyHandle(EWDPropriete propriete) {
		return NativeRuntime.getPropertyHandle(handle, propriete.ordinal());
	}

	public final int getIntProperty(EWDPropriete propriete) {
		return NativeRuntime.getIntProperty(handle, propriete.ordinal());
	}

	/** @return l'élément d'un tableau natif : une chaîne, ou l'objet de la classe donnée pour un handle. */
	static WDObjet toElement(Class classe, Object valeur) {
		if (!(valeur instanceof Number)) {
			return new fr.pcsoft.wdjava.core.types.WDChaine(String.valueOf(valeur));
		}
		try {
			java.lang.reflect.Constructor constructeur = classe.getDeclaredConstructor(long.class);
			constructeur.setAccessible(true);
			return (WDObjet) constructeur.newInstance(((Number) valeur).longValue());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(classe.getName(), e);
		}
	}
}
