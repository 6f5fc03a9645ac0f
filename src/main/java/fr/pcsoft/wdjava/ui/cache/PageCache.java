package fr.pcsoft.wdjava.ui.cache;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Cache de pages mémoire.
 * <p>
 * Cette classe gère les BufferedCanvas d'une plage de pages (firstIndex à lastIndex).
 * Elle réutilise les objets BufferedCanvas plutôt que de les recréer à chaque changement de plage.
 *
 */
public class PageCache {
	/**
	 * Si activé, les objets BufferedCanvas retirés seront recyclés pour que la mémoire utilisée puisse être réutilisée.
	 */
	private LinkedList<SoftReference<BufferedCanvas>> recycledPages = new LinkedList<>();

	/** Les pages actives, de firstIndex à lastIndex */
	private ArrayList<BufferedCanvas> pages = new ArrayList<>(8);

	private int firstIndex = -1;
	private int lastIndex = -1;

	/** Page courante */
	BufferedCanvas currentPage = null;

	public PageCache() {

	}

	/**
	 * Récupère une page buffer, soit en recréant un nouveau, soit en recyclant un ancien
	 *
	 * @return la page buffer
	 */
	private final BufferedCanvas obtainPage() {
		if (this.recycledPages != null && !this.recycledPages.isEmpty()) {
			SoftReference<BufferedCanvas> ref = this.recycledPages.poll();
			while (ref != null) {
				BufferedCanvas page = ref.get();
				if (page != null) {
					return page;
				}
				ref = this.recycledPages.poll();
			}
		}
		return new BufferedCanvas(this);
	}

	/**
	 * Efface la page de sa mémoire. Objet prêt pour recyclage
	 *
	 * @param page la page à rendre "vide"
	 */
	private final void recyclePage(BufferedCanvas page) {
		if (this.recycledPages != null) {
			page.clearAll();
			this.recycledPages.add(new SoftReference<>(page));
		} else {
			page.release();
		}
	}

	public final void clearAll() {
		this.lastIndex = -1;
		this.firstIndex = -1;
		if (this.pages != null) {
			for (BufferedCanvas page : this.pages) {
				if (page != null) {
					page.release();
				}
			}
			this.pages.clear();
		}
		this.clearRecycled();
	}

	/**
	 * Récupère une "BufferedCanvas" par rapport à un index de page
	 *
	 * @param pageIndex index global de la page
	 * @return membre ou null
	 */
	public final BufferedCanvas getPage(int pageIndex) {
		final int j = pageIndex - this.firstIndex;
		if (j >= 0 && j < this.pages.size()) {
			return this.pages.get(j);
		}
		return null;
	}

	/**
	 * Active une plage de pages.
	 *
	 * @param first la premiere page
	 * @param last la derniere page
	 */
	public final void activateRange(int first, int last) {
		if (this.pages != null && !this.pages.isEmpty()) {
			int k = Math.max(0, first - this.firstIndex);
			last = Math.min(this.pages.size() - 1, last - this.firstIndex);
			while (k <= last) {
				final BufferedCanvas page = this.pages.get(k);
				if (page != null) {
					page.clearAll();
				}
				k++;
			}
		}
	}

	/**
	 * Active toutes les pages déjà chargées
	 */
	public final void activateAll() {
		if (this.pages != null && !this.pages.isEmpty()) {
			for (BufferedCanvas page : this.pages) {
				if (page != null) {
					page.clearAll();
				}
			}
		}
	}

	/**
	 * Définit le nouveau nombre de pages par défaut.
	 * S'il y a de la place, on garde nos objets BufferedCanvas. On en crée de nouveau ou on détruit d'anciens s'il en manque ou si c'est trop.
	 * AIE ATTENTION, index contigus et définis, matrice compacte...
	 *
	 * @param newStartIndex le nouvel index du premier
	 * @param newLastIndex  le nouvel index du dernier
	 */
	public final void setRange(int newStartIndex, int newLastIndex) {
		if (newLastIndex < this.firstIndex || newStartIndex > this.lastIndex) {
			// on s'assure d'avoir autant d'objets calqués sur les index que d'index actuellement affichables...
			int j = Math.max(0, newLastIndex - newStartIndex) + 1;
			//on zappe les premiers sans pitié !
			while (this.pages.size() > j) {
				BufferedCanvas page = this.pages.remove(0);
				if (page != null) {
					page.release();
				}
			}
			for (BufferedCanvas page : this.pages) {
				if (page != null) {
					page.clearAll();
				}
			}
			// création
			while (this.pages.size() < j) {
				this.pages.add(obtainPage());
			}

			if (this.recycledPages != null) {
				for (SoftReference<BufferedCanvas> pre : this.recycledPages) {
					BufferedCanvas myPage = pre != null ? pre.get() : null;
					if (myPage != null) {
						myPage.release();
					}
				}
				this.recycledPages.clear();
			}
		} else {
			// 1er cas, la plage avance : on recycle les pages du début
			if (this.firstIndex < newStartIndex) {
				int j = Math.min(newStartIndex - this.firstIndex, this.pages.size());
				for (int k = 0; k < j; k++) {
					BufferedCanvas page = this.pages.remove(0);
					if (page != null) {
						this.recyclePage(page);
					}
				}
			} else if (this.firstIndex > newStartIndex) {
				// 2eme cas, la plage recule : on ajoute des pages au début
				for (int k = newStartIndex; k < this.firstIndex; k++) {
					this.pages.add(0, this.obtainPage());
				}
			}
			// ok on touche à la fin de la liste
			if (this.lastIndex > newLastIndex) {
				int j = this.pages.size();
				int k = Math.min(this.lastIndex - newLastIndex, j);
				int nbElemDansMatrice = j -1;
				for (int l = 0; l < k; l++) {
					BufferedCanvas page = this.pages.remove(nbElemDansMatrice--);
					if (page != null) {
						this.recyclePage(page);
					}
				}
			} else if (this.lastIndex < newLastIndex) {
				// on ajoute des items à la fin
				for (int k = this.lastIndex; k < newLastIndex; k++) {
					this.pages.add(this.obtainPage());
				}
			}
		}

		this.firstIndex = newStartIndex;
		this.lastIndex = newLastIndex;
	}

	/**
	 * Détruit une page, ce qui aura pour effet de la retirer de la liste des pages actives
	 *
	 * @param pageIndex index de la page à retirer
	 */
	public final void removePage(int pageIndex) {
		if (pageIndex <= this.lastIndex) {
			if (pageIndex < this.firstIndex) {
				this.firstIndex--;
				this.lastIndex--;
			} else if (this.pages != null) {
				pageIndex = pageIndex - this.firstIndex;
				if (pageIndex >= 0 && pageIndex < this.pages.size()) {
					final BufferedCanvas page = this.pages.remove(pageIndex);
					if (page != null) {
						this.recyclePage(page);
					}
					this.lastIndex--;
				}
			}
		}
	}

	public final void activatePage(int pageIndex) {
		if (pageIndex >= this.firstIndex && pageIndex <= this.lastIndex) {
			BufferedCanvas page = this.getPage(pageIndex);
			if (page != null) {
				page.clearAll();
			}
		}
	}

	public final void insertPage(int pageIndex) {
		if (pageIndex <= this.lastIndex) {
			if (pageIndex <= this.firstIndex) {
				this.firstIndex++;
				this.lastIndex++;
			} else if (this.pages != null) {
				//On déplace tout de 1 !
				pageIndex = pageIndex - this.firstIndex;
				int k = this.pages.size();

				if (pageIndex >= 0 && pageIndex < k) {
					k--;
					final BufferedCanvas page = this.pages.remove(k);
					if (page != null) {
						page.clearAll();
						this.pages.add(pageIndex, page);
					}
				}
			}
		}
	}

	public final void release() {
		this.clearAll();
		this.pages = null;
		this.recycledPages = null;
	}

	public final boolean hasCurrentPage() {
		return this.currentPage != null;
	}

	public final BufferedCanvas getCurrentPage() {
		return this.currentPage;
	}

	public final boolean isRecyclingEnabled() {
		return this.recycledPages != null;
	}

	public final void disableRecycling() {
		this.clearRecycled();
		this.recycledPages = null;
	}

	public final void clearRecycled() {
		if (this.recycledPages != null) {
			for (SoftReference<BufferedCanvas> pre : this.recycledPages) {
				BufferedCanvas myPage = pre != null ? pre.get() : null;
				if (myPage != null) {
					myPage.release();
				}
			}
			this.recycledPages.clear();
		}
	}

	public final int indexOfPage(BufferedCanvas page) {
		int index = this.pages.indexOf(page);
		if (index >= 0) {
			index += this.firstIndex;
		}
		return index;
	}
}
