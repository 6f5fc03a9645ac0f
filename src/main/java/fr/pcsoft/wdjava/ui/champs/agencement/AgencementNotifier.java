package fr.pcsoft.wdjava.ui.champs.agencement;

import fr.pcsoft.wdjava.ui.champs.ChampControl;

class AgencementNotifier implements Runnable {
	final AgencementManager manager;
	
	AgencementNotifier(AgencementManager manager) {
		this.manager=manager;
	}

	@Override
	public void run() {
		// Le traitement 264 applique la description du nouvel agencement aux champs
		manager.changementEnCours=true;
		try {
			((ChampControl)manager.host).appelPCode(264);
		}
		finally {
			manager.changementEnCours=false;
		}
	}
}
