package fr.pcsoft.wdjava.core.utils;

/**
 * Planificateur des traitements en arrière-plan ; seul le type de son service est nommé par le code présent.
 */
public class WDBackgroudTaskScheduler {

	/**
	 * Service qui porte les traitements planifiés (type seul).
	 */
	public static class BackgroundTaskService {
	}
}
