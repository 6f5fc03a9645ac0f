/*
 * Receives the broadcast that carries the speech recognizer's outcome for one ChooserTask.
 * onReceive reads the result code: on success it passes the phrases to
 * ResultDispatcher.dispatchResult and stores them on the task joined by CRLF. A cancellation
 * stores an empty string, while a no-match or a recognizer error stores a MediaException. It then
 * unregisters itself and finishes the task.
 */
package fr.pcsoft.wdjava.intent;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;

import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.utils.TextUtils2;
import fr.pcsoft.wdjava.media.MediaException;

import java.util.ArrayList;

class ResultReceiver extends BroadcastReceiver {
   final ChooserTask chooser;

   private static final String[] encodedStrings = {
         "\r\n",
         "ERR_RECONNAISSANCE_VOCALE",
         "ERR_RECONNAISSANCE_VOCALE_AUCUN_RESULTAT",
         "android.speech.extra.RESULTS",
         "resultCode"
   };

   @Override
   public void onReceive(Context context, Intent intent) {
      // Stays 0 when the extra is absent, and 0 equals Activity.RESULT_CANCELED, so a broadcast
      // without a code is handled as a cancellation.
      int resultCode = 0;

      try {
         resultCode = intent.getIntExtra(encodedStrings[4], resultCode);
         String[] phrases = null;
         switch(resultCode) {
            case Activity.RESULT_OK:
               ArrayList phraseList = intent
                     .getStringArrayListExtra(encodedStrings[3]);
               // A missing or empty list leaves phrases null, and dispatchResult then does
               // nothing.
               if (phraseList != null && !phraseList.isEmpty()) {
                  phrases = new String[phraseList.size()];
                  phraseList.toArray(phrases);
               }

               ResultDispatcher.dispatchResult(phrases);
               // dispatchResult is called before the task is finished in the finally block.
               this.chooser.setResult(TextUtils2.join(phrases, encodedStrings[0]));
               break;
            case Activity.RESULT_CANCELED:
               this.chooser.setResult("");
               break;
            case RecognizerIntent.RESULT_NO_MATCH:
               this.chooser.setError(new MediaException(Messages
                     .getBundleText(encodedStrings[2])));
               break;
            case RecognizerIntent.RESULT_CLIENT_ERROR:
            case RecognizerIntent.RESULT_SERVER_ERROR:
            case RecognizerIntent.RESULT_NETWORK_ERROR:
            case RecognizerIntent.RESULT_AUDIO_ERROR:
               // The four recognizer error codes share one message; the code goes into the message
               // text and is also passed to the exception.
               this.chooser.setError(new MediaException(Messages
                     .getBundleText(encodedStrings[1],
                           String.valueOf(resultCode)), resultCode));
         }
      } finally {
         // The finally block unregisters the receiver and finishes the waiting task even when
         // handling throws.
         this.chooser.activity.unregisterReceiver(this);
         this.chooser.finish();
      }

   }

   ResultReceiver(ChooserTask task) {
      this.chooser = task;
   }

   // XOR-decodes a string with a repeating five-value key
   private static String decode(char[] chars) {
      for(int i = 0, n = chars.length; n > i; ++i) {
         char c = chars[i];
         char k;
         switch(i % 5) {
            case 0:
               k = 61;
               break;
            case 1:
               k = 116;
               break;
            case 2:
               k = 42;
               break;
            case 3:
               k = 121;
               break;
            default:
               k = 120;
         }

         chars[i] = ((char)(c ^ k));
      }

      return new String(chars).intern();
   }

   private static char[] toChars(String str) {
      char[] chars = str.toCharArray();
      if (chars.length == 1) {
         chars[0] = ((char)(chars[0] ^ 'x'));
      }

      return chars;
   }
}
