/*
 * Lets the user pick an image or a video through the system chooser and turns the chosen content
 * uri into a local file path. startChooser registers a receiver for the SELECTION_MEDIA action
 * before it launches the PICK activity. pickMedia blocks on a PickerTask whose PickerReceiver
 * passes the broadcast to extractResultPath, while pickMediaWithCallback returns at once and
 * leaves the result to a CallbackReceiver built around the callback. extractResultPath resolves
 * the uri with resolveMediaPath and, for images or for videos with no resolved path, copies the
 * content with copyUriToFile or copyUriToCache. Both public entry points first request read and
 * write storage permissions on Marshmallow and later.
 */
package fr.pcsoft.wdjava.picker;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import fr.pcsoft.wdjava.core.Procedure;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.application.PermissionException;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.utils.IoUtils;
import fr.pcsoft.wdjava.core.utils.JobScheduler;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;
import fr.pcsoft.wdjava.core.utils.TextUtils2;
import fr.pcsoft.wdjava.file.FileAccessException;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.media.MediaException;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.utils.TextDrawer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

public class MediaPicker 
{
	public static final int NO_VALUE = Integer.MIN_VALUE;
	
	/**
	 * Bit flags tested with &: a type with the MODE_VIDEO bit set, such as 2 or 3, picks videos,
	 * and any other value, such as 1, picks images.
	 */
	public static final int MODE_IMAGE = 1;
	public static final int MODE_VIDEO = 2;
   
   // Déchiffrement des chaînes de la table.
   private static String decode(char[] challenge) {
      int size=challenge.length;
      for(int i=0;size>i;i++) {
         int keyValue;
         switch(i%5) {
         case 0: keyValue=99;break;
         case 1: keyValue=33;break;
         case 2: keyValue=31;break;
         case 3: keyValue=27;break;
         default: keyValue=52;break;
         }
         challenge[i]^=keyValue;
      }
      return new String(challenge).intern();
   }

   private static char[] toChars(String keyToConvert) {
      char[]result = keyToConvert.toCharArray();
      if(result.length==1)
         result[0]^=52;
      return result;
   }

   private static final String[]STRINGS = {
      "_id=?",
      "_data",
      "%1",
      "%1.%2",
      "resultCode",
      "data",
      "ERR_FORMAT_MEDIA_INCONNU",
      "MSG_CHOIX_IMAGE",
      "MSG_CHOIX_VIDEO",
      "video/*",
      "image/*",
      "ERR_SELECTEUR_MEDIA_ABSENT",
      "android.intent.action.PICK",
      "fr.pcsoft.wdjava.picker.SELECTION_MEDIA",
      "android.permission.READ_EXTERNAL_STORAGE",
      "ERR_SELECTION_MEDIA",
      "android.permission.WRITE_EXTERNAL_STORAGE"
   };
   
   /**
    * Throws MediaException with the ERR_SELECTEUR_MEDIA_ABSENT text when no activity answers the
    * PICK intent for the chosen mime type, and this check happens before any receiver is
    * registered.
    */
   final static void startChooser(int nType, BroadcastReceiver receiver) throws MediaException 
   {
      boolean bIsVideo = ((nType&MODE_VIDEO)!=0);

      Intent pickIntent = new Intent(STRINGS[12]);
      if(bIsVideo)
      {
         pickIntent.setType(STRINGS[9]);
      }
      else
      {
         pickIntent.setType(STRINGS[10]);
      }
      
      List<ResolveInfo> lsResolveInfo = WDApplication.getInstance().getPackageManager().queryIntentActivities(pickIntent,PackageManager.MATCH_DEFAULT_ONLY);
      if((lsResolveInfo == null) || lsResolveInfo.isEmpty())
      {
         throw new MediaException(Messages.getBundleText(STRINGS[11]));
      }

      
      Activity contexte = ActivityHelper.getCurrentActivity();
      
      // The receiver is registered before the chooser starts so that the result broadcast cannot
      // arrive before anyone listens; PickerReceiver unregisters itself in onReceive.
      IntentFilter resultFilter = new IntentFilter(STRINGS[13]);
      // From Tiramisu on, the RECEIVER_NOT_EXPORTED flag keeps this receiver from taking the
      // action when another app sends it.
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
      {
         contexte.registerReceiver(receiver, resultFilter, Context.RECEIVER_NOT_EXPORTED);
      }
      else
      {
         contexte.registerReceiver(receiver, resultFilter);
      }

      String optTitle = WDApplication.getInstance().getPickerTitle();
      
      // Without an application-wide picker title, the chooser title is the image or video prompt
      // message, chosen by bIsVideo.
      if(optTitle==null)
      {
         optTitle = Messages.getMessage(bIsVideo?STRINGS[8]:STRINGS[7], new String[0]);
      }
      
      contexte.startActivityForResult(Intent.createChooser(pickIntent,optTitle),4104);      
   }
   
   // Recherche du chemin du média : d'abord via son identifiant dans le MediaStore, sinon directement depuis l'uri.
   private final static String resolveMediaPath(Uri dataUri, int nMode) 
   {
      String mediaPath= null;
      Cursor c = null;

      // Both modes project the single _data column, which holds the file path of the media.
      final String projection[] = {(nMode == MODE_VIDEO) ? STRINGS[1] : STRINGS[1]};

      try
      {
         final WDApplication application = WDApplication.getInstance();
         
         // First pass: column 0 of the first row of the picked uri is read as a document id, and
         // only the part after its last colon is kept, so image:42 gives 42; an id without a colon
         // is dropped.
         c = application.getContentResolver().query(dataUri, null,null,null,null);
         String documentId = null;
         if(c.moveToFirst()){
            documentId = c.getString(0);
            int idx = (documentId != null) ? documentId.lastIndexOf(":") : -1;
            if(idx >= 0){
               documentId = documentId.substring(idx+1);
            }
            else{
               documentId=null;
            }
         }
         if(c != null && !c.isClosed()){
            c.close();
         }
         if(!TextUtils2.isEmpty(documentId)){
            // The id is looked up with _id=? in the external MediaStore table for the mode, and
            // then in the internal table only if the external one gives no path.
            Uri uriMediaStore = (nMode == MODE_VIDEO ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            c = application.getContentResolver().query(uriMediaStore, projection,STRINGS[0],new String[]{documentId},null);
            if(c.moveToFirst()){
               mediaPath = c.getString(c.getColumnIndex(projection[0]));
            }
            if(c != null && !c.isClosed()){
               c.close();
            }
            if(mediaPath ==null){
               c= application.getContentResolver().query((nMode == MODE_VIDEO ? MediaStore.Video.Media.INTERNAL_CONTENT_URI : MediaStore.Images.Media.INTERNAL_CONTENT_URI), projection,STRINGS[0],new String[]{documentId},null);
               if(c.moveToFirst()){
                  mediaPath = c.getString(c.getColumnIndex(projection[0]));
               }
               if(c != null && !c.isClosed()){
                  c.close();
               }
            }
         }
         // Last resort: _data is read straight from the picked uri; mediaPath stays null when this
         // fails as well.
         if(mediaPath == null){
            c = application.getContentResolver().query(dataUri, projection,null,null,null);
            if(c != null && c.moveToFirst()){
               mediaPath = c.getString(c.getColumnIndex(STRINGS[1]));
            }
         }
      }
      finally
      {
         // Closes whichever cursor the last query left open, including when a query throws.
         if(c != null && !c.isClosed()){
            c.close();
         }
      }
      return mediaPath;
   }

   
   static final String extractResultPath(Intent intent, int nType) throws FileAccessException, IOException
   {
      String sPath = "";

      
      // Any result code other than RESULT_OK, such as a cancelled pick, makes the method return
      // the empty string.
      if(intent.getIntExtra(STRINGS[4], 0) == Activity.RESULT_OK)
      {
         final Uri dataUri = intent.getParcelableExtra(STRINGS[5]);
         boolean bIsImage = ((nType & MODE_VIDEO) == 0);

         // Images are always copied, into a file derived from the resolved path when there is one;
         // videos use the resolved path as it is and are copied to a cache file only when no path
         // is found.
         if (bIsImage)
         {
            final String mFilePath = resolveMediaPath(dataUri,MODE_IMAGE);

            sPath = copyUriToFile(dataUri, mFilePath);
         } 
         else
         {
                 
            String path = resolveMediaPath(dataUri,MODE_VIDEO);

            if(TextUtils2.isEmpty(path))
            {
               sPath = copyUriToCache(dataUri);
            } 
            else 
            {
               sPath = path;
            }
         }
      }
      
      return sPath;
   }
   
   /**
    * Méthode permettant de téléchargeant un 
    * fichier contenu dans un media.
    * @param dataUri Uri content de l'image
    * @param sPathFichierOrigine Chemin du fichier original.
    * @return Chemin vers le fichier physique de la source.
    * @throws IOException
    * @throws FileAccessException 
    */
   private final static String copyUriToFile(final Uri dataUri, String sPathFichierOrigine) throws IOException, FileAccessException
   {
      BufferedInputStream bis = null;
      String destinationFilePath = null;
      final WDApplication contexte = WDApplication.getInstance();
      
      try
      {
         bis = new BufferedInputStream(contexte.getContentResolver().openInputStream(dataUri),8192);
         
         File outputFile;
         
         // With a known original path, the copy goes to a file named from that path through
         // normalizeName with 12, and that file is created before the copy.
         if (!TextUtils2.isEmpty(sPathFichierOrigine))
         {
            outputFile = FileUtils.resolveFile(FileUtils.getFile(FileUtils.normalizeName(sPathFichierOrigine, 12)));
            FileUtils.createFile(outputFile.getPath(),false);
         } 
         else
         {
            // Marking with Integer.MAX_VALUE lets reset rewind however far format detection has
            // read, so the copy still starts at the first byte of the content.
            bis.mark(Integer.MAX_VALUE);
            String sFormat = TextDrawer.detectFormat(bis, 1);
            
            if(TextUtils2.isEmpty(sFormat))
            {
               // A format that cannot be detected aborts with the ERR_FORMAT_MEDIA_INCONNU text
               // before any output file is created.
               throw new IOException(Messages.getBundleText(STRINGS[6]));
            }
            else 
            {
               bis.reset();//<DESC>Le fichier est ré-écrit
               // The new file is named from the time and the detected format, so a format returned
               // as PNG at time 12345 gives 12345.png.
               outputFile = FileUtils.createFile(fileNameFor(sFormat),false);
            }
         }

         IoUtils.copyStreamToFile(bis, outputFile);
         
         destinationFilePath = outputFile.getPath();
      } 
      finally
      {
         // Errors on close are ignored so they never replace the result or an exception already
         // thrown by the copy.
         if(bis!=null)
         {
            try
            {
               bis.close();
            } catch (IOException e) 
            {}
         }

      }
      
      return destinationFilePath;
   }

   /**
    * Méthode permettant de télécharger le fichier source dansun fichier de cache.
    * @param dataUri Uri de l'image
    * @return Chemin du fichier de cache.
    * @throws IOException 
    * @throws FileAccessException 
    */
   private static final String copyUriToCache(Uri dataUri) throws IOException, FileAccessException
   {
      String fileName = timestampName();
      String destinationFilePath = null;
      
      BufferedInputStream bis = null;
      
      
      final WDApplication contexte = WDApplication.getInstance();
      
      
      try
      {
         bis = new BufferedInputStream(contexte.getContentResolver().openInputStream(dataUri),8192);
         // The temporary file takes its name from timestampName, with an empty suffix and a null
         // parent directory.
         File outputFile = FileUtils.createTempFile(fileName,"",(File) null);
         
         IoUtils.copyStreamToFile(bis, outputFile);
         
         destinationFilePath = outputFile.getPath();
         
      } finally
      {
         if(bis!=null)
         {
            try
            {
               bis.close();
            } catch (IOException e) 
            {}
         }

      }
      
      return destinationFilePath;
   }
   
   public final static void pickMediaWithCallback(int nType,  Procedure callbackQuandPret) throws MediaException
   {
      WDCallback callback = WDCallback.create(callbackQuandPret, -1, true);
      
      // On Marshmallow and later, a refused storage permission becomes a MediaException with code
      // 101794 before any chooser is shown.
      if(PlatformUtils.isAndroidVersionAtLeast(AndroidVersion.MARSHMALLOW))
      {
         try
         {
            WDApplication.getInstance().requestPermissions(new String[]{STRINGS[14],STRINGS[16]});
         } catch (PermissionException e1) 
         {
            throw new MediaException(e1.getMessage(),101794);
         }
      }
      
      try
      {
         // Returns as soon as the chooser is launched, and the selection is handled by the
         // CallbackReceiver. Chooser failures are thrown again with the ERR_SELECTION_MEDIA text,
         // keeping the original message as detail.
         startChooser(nType, new CallbackReceiver(nType,callback));
      } catch (MediaException e)
      {
         throw new MediaException(Messages.getBundleText(STRINGS[15]),e.getMessage());
      }
   }
   
   public final static String pickMedia(int nType) throws MediaException
   {
      if(PlatformUtils.isAndroidVersionAtLeast(AndroidVersion.MARSHMALLOW))
      {
         try
         {
            WDApplication.getInstance().requestPermissions(new String[]{STRINGS[14],STRINGS[16]});
         } catch (PermissionException e) 
         {
            throw new MediaException(e.getMessage(),101794);
         }
      }
      
      // executeAndWait runs PickerTask.execute, which starts the chooser; PickerReceiver later
      // sets the result or the error and calls finish on the task. Any exception here is thrown
      // again as a MediaException with the ERR_SELECTION_MEDIA text.
      JobScheduler task = new PickerTask(nType);

      try 
      {
         task.executeAndWait();
      } catch(Exception e) 
      {
         throw new MediaException(Messages.getBundleText(STRINGS[15]),e.getMessage());
      }
      
      // A cancelled pick gives the empty string, which extractResultPath returns for any result
      // other than RESULT_OK.
      return task.getResult().toString();
   }
   
   /**
    * Permet de récupérer un nom de fichier construit
    * à partir de la valeur en cours du timestamp
    * système.
    * @return Nom de fichier.
    */
   protected final static String timestampName() {
      // Formats %1 with the current time in milliseconds, so a time of 12345 gives the name 12345.
      return TextUtils2.format(STRINGS[2],
            new String[]{String.valueOf(System.currentTimeMillis())}
      );
   }
   
   protected final static String fileNameFor(String optTypeFichier) {
      // Formats %1.%2 with the time in milliseconds and the lowercased type, so PNG at time 12345
      // gives 12345.png; a null type throws NullPointerException.
      return TextUtils2.format(
            STRINGS[3],
            new String[]{String.valueOf(System.currentTimeMillis()), optTypeFichier.toLowerCase()}
      );
   }   
}
