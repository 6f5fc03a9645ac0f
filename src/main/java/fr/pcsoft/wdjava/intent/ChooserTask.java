/*
 * Runs one speech-recognition request for ResultDispatcher.launchChooser. execute() sets the
 * prompt and free-form language-model extras on the prepared intent, starts the activity for a
 * result, and registers a ResultReceiver for the result broadcast. That receiver later stores the
 * outcome on this task and finishes it, which releases the caller blocked in executeAndWait.
 */
package fr.pcsoft.wdjava.intent;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;

import fr.pcsoft.wdjava.core.utils.JobScheduler;

final class ChooserTask extends JobScheduler {
   final Intent intent;
   final String text;
   /**
    * ResultReceiver also uses this activity to unregister itself once the result has arrived.
    */
   final Activity activity;

   private static final String[] encodedStrings = {
         "android.speech.extra.PROMPT",
         "android.speech.extra.LANGUAGE_MODEL",
         "fr.pcsoft.wdjava.intent.RECONNAISSANCE_VOCALE",
         "free_form"
   };

   ChooserTask(Intent intent, String text, Activity activity) {
      this.intent = intent;
      this.text = text;
      this.activity = activity;
   }

   @Override
   protected void execute() {
      // Index 1 is the language-model extra key and index 3 its value; index 0 is the prompt key
      // that carries the caller's text.
      this.intent.putExtra(encodedStrings[1], encodedStrings[3]);
      this.intent.putExtra(encodedStrings[0], this.text);
      // The receiver keeps this task so that it can set the result or error and call finish() on
      // it.
      ResultReceiver receiver = new ResultReceiver(this);
      this.activity.startActivityForResult(this.intent, 4102);
      // the result is delivered through a broadcast
      this.activity.registerReceiver(receiver, new IntentFilter(
            encodedStrings[2]));
   }

   // XOR-decodes a string with a repeating five-value key
   private static String decode(char[] chars) {
      for(int i = 0, n = chars.length; n > i; ++i) {
         char c = chars[i];
         char k;
         switch(i % 5) {
            case 0:
               k = 92;
               break;
            case 1:
               k = 18;
               break;
            case 2:
               k = 58;
               break;
            case 3:
               k = 41;
               break;
            default:
               k = 100;
         }

         chars[i] = ((char)(c ^ k));
      }

      return new String(chars).intern();
   }

   private static char[] toChars(String str) {
      char[] chars = str.toCharArray();
      if (chars.length == 1) {
         chars[0] = ((char)(chars[0] ^ 'd'));
      }

      return chars;
   }
}
