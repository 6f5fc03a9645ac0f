package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.ui.dialogue.DialogueManager;

/**
 * Fonctions WLangage de dialogue avec l'utilisateur.
 */
public class WDAPIDialogue {

	public static void erreur(String message) {
		DialogueManager.getInstance().showMessage(0, message, null, 0);
	}
}
