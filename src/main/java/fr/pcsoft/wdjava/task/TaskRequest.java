package fr.pcsoft.wdjava.task;

/**
 * Demande de traitement : identifiant du traitement, priorité, heure de lancement (HHMM) et paramètre.
 */
public class TaskRequest {

	private final String identifiant;
	private final int priorite;
	private final int heure;
	private final int param;

	public TaskRequest(String identifiant, int priorite, int heure, int param) {
		this.identifiant = identifiant;
		this.priorite = priorite;
		this.heure = heure;
		this.param = param;
	}

	public String getIdentifiant() {
		return identifiant;
	}

	public int getPriorite() {
		return priorite;
	}

	public int getHeure() {
		return heure;
	}

	public int getParam() {
		return param;
	}
}
