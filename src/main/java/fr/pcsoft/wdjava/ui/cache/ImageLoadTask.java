package fr.pcsoft.wdjava.ui.cache;

import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;

import fr.pcsoft.wdjava.ui.champs.ChampControl;
import fr.pcsoft.wdjava.ui.champs.image.ImageSource;
import fr.pcsoft.wdjava.ui.draw.DrawSource;
import fr.pcsoft.wdjava.ui.draw.DrawTask;

import java.util.HashMap;

/**
 * Tâche de chargement asynchrone de l'image d'un champ.
 * <p>
 * Le drawable obtenu est stocké dans le cache de la page.
 *
 */
class ImageLoadTask extends DrawTask {
    /** Page cache où stocker les drawables. */
    final BufferedCanvas canvas;
    /** Champ image dont le dessin est chargé. */
    final ImageSource champImage;
    /** Callback de notification lorsque l'image est prête, ou null. */
    final PageLoadCallback callback;

    /**
     * Crée une tâche de chargement d'image.
     *
     * @param canvasContainer Page cache où stocker le résultat
     * @param peintre Source du dessin
     * @param champImage Champ image à charger
     * @param callback Callback de notification ou null
     */
    ImageLoadTask(BufferedCanvas canvasContainer, DrawSource peintre, ImageSource champImage, PageLoadCallback callback) {
        super(peintre);
        this.canvas = canvasContainer;
        this.champImage = champImage;
        this.callback = callback;
    }

    @Override
    protected void onShowProgress(ProgressBar bar) {
        // Ne fait rien
    }

    @Override
    protected void onTaskStarted() {
        super.onTaskStarted();
        canvas.addTask(this);
    }

    @Override
    protected void onHideProgress(ProgressBar bar) {
        // Ne fait rien
    }

    @Override
    protected void onPostExecute(Drawable drawable) {
        super.onPostExecute(drawable);
        canvas.removeTask(this);

        if (!this.isCancelled() && !champImage.isReleased()) {
            if (canvas.drawables == null) {
                canvas.drawables = new HashMap<>(2);
            }

            //On enregistre le dessin dans le cache
            canvas.drawables.put(((ChampControl) this.champImage).getName(), drawable);
            canvas.clipped = false;

            //On notifie le callback avec l'index de la page
            final int pageIndex = this.canvas.pageCache.indexOfPage(this.canvas);
            if (pageIndex >= 0) {
                if (this.callback!=null)
                    this.callback.onPageReady(pageIndex);
            }
        }
    }
}
