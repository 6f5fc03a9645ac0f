package fr.pcsoft.wdjava.ui.champs.agencement;

import fr.pcsoft.wdjava.ui.champs.ChampControl;

class AgencementNotifier implements Runnable {
	final AgencementManager manager;
	
	AgencementNotifier(AgencementManager manager) {
		this.manager=manager;
	}

	@Override
	public void run() {
		((ChampControl)manager.host).appelPCode(264);
	}
}
