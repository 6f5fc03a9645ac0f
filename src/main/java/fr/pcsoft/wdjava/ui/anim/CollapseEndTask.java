package fr.pcsoft.wdjava.ui.anim;

/** Fin du repli d'une ligne : la vue recyclée retrouve sa hauteur et l'animation lâche la liste. */
final class CollapseEndTask implements Runnable {

	private final ItemCollapseAnimator animator;

	CollapseEndTask(ItemCollapseAnimator animator) {
		this.animator = animator;
	}

	@Override
	public void run() {
		animator.setItemHeight(animator.startHeight);
		animator.release();
	}
}
