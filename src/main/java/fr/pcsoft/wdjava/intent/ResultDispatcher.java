/*
 * Entry point for speech commands. launchChooser checks that some activity handles the
 * speech-recognition action, then runs a ChooserTask and blocks until its ResultReceiver has
 * supplied the outcome. register ties a normalized text prefix and a procedure to the current
 * window through a WindowCallbackListener and returns that listener's id; unregister drops a
 * listener by that id. On success, ResultReceiver hands the recognized phrases to dispatchResult,
 * which runs the callback of the first matching registration for the current window.
 * WindowCallbackListener also removes its own entry from the shared list when its window closes.
 */
package fr.pcsoft.wdjava.intent;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import fr.pcsoft.wdjava.core.Procedure;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.utils.JobScheduler;
import fr.pcsoft.wdjava.core.utils.TextUtils2;
import fr.pcsoft.wdjava.media.MediaException;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ResultDispatcher {
   private static final String[] encodedStrings = {
         "ERR_COMMANDE_VOCALE_INCONNUE",
         "ERR_RECONNAISSANCE_VOCALE_ABSENTE",
         "android.speech.action.RECOGNIZE_SPEECH",
         "ERR_COMMANDE_VOCALE_SANS_FENETRE"
   };

   /**
    * Created by register with an initial capacity of 5 and null until then; entries leave it
    * through unregister or when their window closes.
    */
   static ArrayList<WindowCallbackListener> registrations = null;

   // Passes the first result matching a registration of the current window to its callback
   static void dispatchResult(String[] result) {
      // ResultReceiver passes null when the recognizer returned no phrases, so nothing is
      // dispatched.
      if (result != null) {
         if (registrations == null || registrations.isEmpty()) {
            return;
         }

         WDFenetre window = (WDFenetre) WDAppelContexte
               .getContexte().getCurrentWindow();
         if (window == null) {
            return;
         }

         String windowName = window.getName();
         Iterator iterator = registrations.iterator();

         // Registrations are scanned in list order, and for each one of the current window every
         // phrase is tested; the first registration with a matching phrase wins. Example: for
         // prefixes "open" then "close" and result {"close door"}, the first scan ends with i == 1
         // == length, so the next registration is tried, and it matches at i == 0.
         while (true) {
            WindowCallbackListener candidate;
            int i;
            do {
               do {
                  if (!iterator.hasNext()) {
                     return;
                  }

                  candidate = (WindowCallbackListener) iterator.next();
               } while (!candidate.windowName.equals(windowName));

               // i is reset for each candidate; when it reaches result.length no phrase matched
               // and the outer loop moves to the next registration.
               i = 0;

               // an empty prefix matches the first result
               while (i < result.length
                     && !TextUtils2.normalize(result[i], 68, 0).startsWith(
                           candidate.text) && !candidate.text.equals("")) {
                  ++i;
               }
            } while (i >= result.length);

            // The matched phrase is passed only when the procedure declares parameters; any
            // further slots in the array stay null.
            int paramCount = candidate.callback.getParameterCount();
            WDObjet[] params = new WDObjet[paramCount];
            if (paramCount > 0) {
               params[0] = WDCallback.wrap(result[i]);
            }

            // Only one callback runs per result, even when several registrations would match.
            candidate.callback.execute(params);
            return;
         }
      }
   }

   public static final String launchChooser(String text) throws MediaException {
      Activity activity = ActivityHelper.getCurrentActivity();
      Intent intent = new Intent(encodedStrings[2]);
      // Failing here with a MediaException avoids starting an intent that no installed activity
      // can answer.
      List<ResolveInfo> matchingActivities = activity.getPackageManager().queryIntentActivities(intent,
            0);
      if (matchingActivities.isEmpty()) {
         throw new MediaException(Messages.getBundleText(encodedStrings[1]));
      } else {
         JobScheduler task = new ChooserTask(intent, text, activity);

         try {
            // Blocks until ResultReceiver calls finish() on the task.
            task.executeAndWait();
         } catch (Exception exception) {
            // MediaExceptions are rethrown unchanged; any other exception becomes a MediaException
            // that keeps only its message.
            if (exception instanceof MediaException) {
               throw (MediaException) exception;
            }

            throw new MediaException(exception.getMessage());
         }

         // Returns, as text, the value that ResultReceiver set on the task.
         return task.getResult().toString();
      }
   }

   public static final int register(String text, Procedure callback)
         throws MediaException {
      WDFenetre targetWindow = (WDFenetre) WDAppelContexte
            .getContexte().getCurrentWindow();
      // A registration needs an open window, because the listener is attached to it and removed
      // when it closes.
      if (targetWindow == null) {
         throw new MediaException(
               Messages.getBundleText(encodedStrings[3]));
      } else {
         WindowCallbackListener listener = new WindowCallbackListener(
               targetWindow, text, callback);
         if (registrations == null) {
            registrations = new ArrayList(5);
         }

         registrations.add(listener);
         // Ids come from the counter in WindowCallbackListener, which starts at 1 and increases by
         // one per listener.
         return listener.id;
      }
   }

   public static final void unregister(int id) throws MediaException {
      // An unknown id, or an empty or never-created list, falls through to the MediaException that
      // names the id.
      if (registrations != null && !registrations.isEmpty()) {
         Iterator iterator = registrations.iterator();

         while (iterator.hasNext()) {
            WindowCallbackListener listener = (WindowCallbackListener) iterator
                  .next();
            if (listener.id == id) {
               // Releasing before removal clears the listener's fields and frees its callback, so
               // it can no longer be matched.
               listener.release();
               iterator.remove();
               return;
            }
         }
      }

      throw new MediaException(
            Messages.getBundleText(encodedStrings[0],
                  String.valueOf(id)));
   }

   // XOR-decodes a string with a repeating five-value key
   private static String decode(char[] chars) {
      for(int i = 0, n = chars.length; n > i; ++i) {
         char c = chars[i];
         char k;
         switch(i % 5) {
            case 0:
               k = 127;
               break;
            case 1:
               k = 60;
               break;
            case 2:
               k = 123;
               break;
            case 3:
               k = 28;
               break;
            default:
               k = 57;
         }

         chars[i] = ((char)(c ^ k));
      }

      return new String(chars).intern();
   }

   private static char[] toChars(String str) {
      char[] chars = str.toCharArray();
      if (chars.length == 1) {
         chars[0] = ((char)(chars[0] ^ '9'));
      }

      return chars;
   }
}
