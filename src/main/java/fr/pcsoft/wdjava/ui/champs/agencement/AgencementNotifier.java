package fr.pcsoft.wdjava.ui.champs.agencement;

import fr.pcsoft.wdjava.ui.champs.ChampControl;

class AgencementNotifier implements Runnable {
	final AgencementManager manager;
	
	AgencementNotifier(AgencementManager manager) {
		this.manager=manager;
	}

	@Override
	public void run() {
		// Le traitement 264 d'un champ hôte applique la description du nouvel agencement aux champs (une fenêtre le fait dans onAgencementChanged)
		manager.changementEnCours=true;
		try {
			if(manager.host instanceof ChampControl) {
				((ChampControl)manager.host).appelPCode(264);
			}
		}
		finally {
			manager.changementEnCours=false;
		}
	}
}
