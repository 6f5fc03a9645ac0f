package fr.pcsoft.wdjava.ui.drawable;

/** Écoute le début et la fin d'une animation par frames. */
public interface FrameListener {

	/**
	 * Both callbacks receive the animation, so one listener can serve several.
	 */
	void onStart(FrameAnimation animation);

	void onEnd(FrameAnimation animation);
}
