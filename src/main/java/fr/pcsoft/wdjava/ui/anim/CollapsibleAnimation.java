package fr.pcsoft.wdjava.ui.anim;

/** Repli animé d'une ligne de liste. */
public interface CollapsibleAnimation {

	boolean isCancelled();

	int getPosition();

	void cancel();
}
