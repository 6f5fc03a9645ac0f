package fr.pcsoft.wdjava.ui.draw;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.debug.DebugLog;

/**
 * Tâche asynchrone qui obtient le dessin d'une source, puis le rend sur le thread principal (onPostExecute).
 */
public abstract class DrawTask extends AsyncTask<Void, Void, Drawable> {

	private final DrawSource source;
	private ProgressBar barreProgression;

	protected DrawTask(DrawSource source) {
		this.source = source;
	}

	/**
	 * Lance la tâche ; avec une barre de progression montrée pendant le chargement si demandé.
	 */
	public void launch(boolean avecProgression) {
		barreProgression = avecProgression ? new ProgressBar(WDApplication.getInstance()) : null;
		executeOnExecutor(THREAD_POOL_EXECUTOR);
	}

	@Override
	protected final void onPreExecute() {
		onTaskStarted();
		if (barreProgression != null) {
			onShowProgress(barreProgression);
		}
	}

	protected void onTaskStarted() {
	}

	protected abstract void onShowProgress(ProgressBar bar);

	protected abstract void onHideProgress(ProgressBar bar);

	@Override
	protected Drawable doInBackground(Void... params) {
		try {
			return source.getDrawable();
		} catch (Exception e) {
			DebugLog.logError("DrawTask", e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Drawable drawable) {
		if (barreProgression != null) {
			onHideProgress(barreProgression);
		}
	}
}
