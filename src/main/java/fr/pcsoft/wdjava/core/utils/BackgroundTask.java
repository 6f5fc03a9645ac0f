package fr.pcsoft.wdjava.core.utils;

import android.os.AsyncTask;

/**
 * Traitement exécuté hors du thread principal (son doInBackground), lancé par execute().
 */
@SuppressWarnings("deprecation")
public abstract class BackgroundTask extends AsyncTask<Void, Void, Void> {
}
