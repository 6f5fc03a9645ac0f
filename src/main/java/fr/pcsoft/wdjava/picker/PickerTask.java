package fr.pcsoft.wdjava.picker;

import fr.pcsoft.wdjava.core.utils.JobScheduler;
import fr.pcsoft.wdjava.media.MediaException;

final class PickerTask extends JobScheduler 
{
   final int nType;
   
   @Override
   protected void execute()
   {   
      PickerReceiver receiver = new PickerReceiver(this);
      
      try
      {
         MediaPicker.startChooser(nType,receiver);
      } 
      catch(MediaException e)
      {
         setError(e);
      }
   }

   // Accès à la méthode protégée depuis le récepteur.
   static void deliverError(PickerTask task, Exception e)
   {
      task.setError(e);
   }
 
   PickerTask(int nType)
   {
      this.nType = nType;
   }

   // Accès à la méthode protégée depuis le récepteur.
   static void deliverResult(PickerTask task, Object result)
   {
      task.setResult(result);
   }
}
