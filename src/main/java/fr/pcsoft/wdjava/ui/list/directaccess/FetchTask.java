package fr.pcsoft.wdjava.ui.list.directaccess;

import fr.pcsoft.wdjava.core.utils.WorkerTask;

/**
 * Tâche de fond d'un chargement par pages : chaque tour charge un lot d'éléments, jusqu'à la fin des données
 * (le chargeur l'arrête alors).
 */
class FetchTask extends WorkerTask {

	private final PagedLoader loader;

	public FetchTask(PagedLoader loader) {
		super(0);
		this.loader = loader;
	}

	@Override
	public void execute() {
		loader.loadPages(false, true);
	}
}
