/*
 * Turns the picker's result broadcast into the result or the error of its PickerTask.
 */
package fr.pcsoft.wdjava.picker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PickerReceiver extends BroadcastReceiver 
{
   final PickerTask task;
   
   @Override
   public void onReceive(Context context, Intent intent) {
      try 
      {
         PickerTask.deliverResult(task, MediaPicker.extractResultPath(intent,task.nType));
      } catch(Exception e) 
      {
         PickerTask.deliverError(task, e);
      } finally 
      {
         // Runs even after an error, so the receiver is always unregistered and the task finished,
         // which ends its wait.
         context.unregisterReceiver(this);
         task.finish();
      }
   }
   
   PickerReceiver(PickerTask task)
   {
      this.task = task;
   }
}
