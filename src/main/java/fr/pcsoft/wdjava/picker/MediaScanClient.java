/*
 * Asks the media scanner to index one file path: scanPath connects, the connected callback scans
 * the stored path, and completion disconnects and clears both fields.
 */
package fr.pcsoft.wdjava.picker;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient
{
   private MediaScannerConnection connection;
   private String path;
   
   public final void reset()
   {
      connection = null;
      path = null;
   }

   public final void scanPath(String path) 
   {
      this.path = path;
      
      connection.connect();
   }

   @Override
   public void onScanCompleted(String path, Uri uri) 
   {  
      connection.disconnect();
      reset();
   }

   public MediaScanClient(Context context) 
   {
      connection = new MediaScannerConnection(context, this);
   }

   @Override
   public void onMediaScannerConnected() 
   {
      // A null mime type lets the scanner infer the type from the file extension.
      connection.scanFile(path, null);
   }
}
