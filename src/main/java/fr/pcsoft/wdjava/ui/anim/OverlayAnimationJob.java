package fr.pcsoft.wdjava.ui.anim;

import fr.pcsoft.wdjava.core.utils.JobScheduler;

/** Affiche, sur le thread principal, la capture de sortie du calque : l'ImageSwitcher joue ses animations. */
final class OverlayAnimationJob extends JobScheduler<Void> {

	private final ScreenshotOverlay overlay;

	OverlayAnimationJob(ScreenshotOverlay overlay) {
		this.overlay = overlay;
	}

	@Override
	protected void execute() {
		overlay.showOutSnapshot();
		finish();
	}
}
