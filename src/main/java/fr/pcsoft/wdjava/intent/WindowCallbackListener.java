/*
 * Holds one speech-command registration: the window name, the prefix normalized with the same
 * arguments ResultDispatcher uses for phrases, and a callback wrapping the procedure. The
 * constructor attaches the listener to its window, so that onClose can remove it from
 * ResultDispatcher.registrations and release it.
 */
package fr.pcsoft.wdjava.intent;

import fr.pcsoft.wdjava.core.Procedure;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.utils.TextUtils2;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetre.WindowListener;
import fr.pcsoft.wdjava.ui.champs.fenetre.WindowOptions;

class WindowCallbackListener implements WindowListener {
   /**
    * Shared counter that is only ever incremented, so ids are not reused while the class stays
    * loaded.
    */
   private static int nextId = 1;
   int id = 0;
   String windowName = "";
   String text = "";
   WDCallback callback = null;

   WindowCallbackListener(WDFenetre window,
         String prefix, Procedure handler) {
      this.id = nextId++;
      this.windowName = window.getName();
      this.text = TextUtils2.normalize(prefix, 68, 0);
      this.callback = WDCallback.create(handler, -1, true);
      window.ajouterEcouteurFenetre(this);
   }

   /**
    * Every caller also removes the listener from ResultDispatcher.registrations; dispatchResult
    * depends on this because it reads windowName and text.
    */
   public void release() {
      this.windowName = null;
      this.text = null;
      if (this.callback != null) {
         this.callback.release();
         this.callback = null;
      }

   }

   @Override
   public void onClose(WindowOptions options) {
      if (ResultDispatcher.registrations != null) {
         ResultDispatcher.registrations.remove(this);
         this.release();
      }

      // Detaches from the window whether or not the registrations list exists.
      options.supprimerEcouteurFenetre(this);
   }

   @Override
   public void onOpen(WindowOptions options) {
   }

   @Override
   public void onActivate(WindowOptions options) {
   }
}
