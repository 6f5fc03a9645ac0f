/*
 * An application listener that closes the registered query sessions when the application exits.
 */
package fr.pcsoft.wdjava.database.hf.cache;

import fr.pcsoft.wdjava.core.application.ApplicationListener;

final class ResultCacheCloser extends ApplicationListener {
   @Override
   public void onExit() {
      ResultCache.closeAll();
   }
}
