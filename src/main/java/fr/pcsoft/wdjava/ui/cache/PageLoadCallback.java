package fr.pcsoft.wdjava.ui.cache;

/**
 * Interface de callback pour la notification de chargement de pages.
 * <p>
 * Cette interface permet de notifier qu'une page spécifique a été chargée
 * et est prête à être affichée.
 *
 */
public interface PageLoadCallback {
    /**
     * Appelée lorsque la page est prête.
     * @param iPageIndex Index de la page concernée
     */
    void onPageReady(int iPageIndex);
}
