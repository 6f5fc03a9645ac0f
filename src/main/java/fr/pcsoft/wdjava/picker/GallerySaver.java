package fr.pcsoft.wdjava.picker;

import android.os.Environment;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.application.PermissionException;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;
import fr.pcsoft.wdjava.file.FileAccessException;
import fr.pcsoft.wdjava.file.FileCopier;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.file.MediaFileUtils;
import fr.pcsoft.wdjava.media.MediaException;
import fr.pcsoft.wdjava.ui.DrawingException;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.dessin.Dessin;
import fr.pcsoft.wdjava.ui.dessin.peintre.ImagePainter;

import java.io.File;
import java.io.IOException;

/**
 * Class gérant l'enregistrement d'un fichier image dans la gallerie.
 * 
 *
 */
public class GallerySaver extends MediaPicker 
{
   
   // Déchiffrement des chaînes de la table.
   private static String decode(char[] challenge) {
      int size=challenge.length;
      for(int i=0;size>i;i++) {
         int keyValue;
         switch(i%5) {
         case 0: keyValue=8;break;
         case 1: keyValue=125;break;
         case 2: keyValue=50;break;
         case 3: keyValue=64;break;
         default: keyValue=17;break;
         }
         challenge[i]^=keyValue;
      }
      return new String(challenge).intern();
   }

   private static char[] toChars(String keyToConvert) {
      char[]result = keyToConvert.toCharArray();
      if(result.length==1)
         result[0]^=17;
      return result;
   }

   private static final String[]galleryStrings = {
      "PNG",
      "ERR_TYPE_MEDIA_GALERIE",
      "video/",
      "image/",
      "ERR_STOCKAGE_INDISPONIBLE",
      "ERR_FICHIER_MEDIA_ABSENT",
      "android.permission.READ_EXTERNAL_STORAGE",
      "android.permission.WRITE_EXTERNAL_STORAGE"
   };

   
   /**
    * Méthode permettant d'enregistrer une image dans la gallerie de l'appareil.
    * @param sCheminFichier Le chemin du fichier.
    * @throws MediaException Exception sur le traitement.
    * @throws FileAccessException Exception sur l'accès en écrirure à la carte SD.
    */
   public final static void saveToGallery(WDObjet sCheminFichier) throws MediaException, FileAccessException
   {
      if(PlatformUtils.isAndroidVersionAtLeast(AndroidVersion.MARSHMALLOW))
      {
         try 
         {
            WDApplication.getInstance().requestPermissions(new String[]{galleryStrings[7],galleryStrings[6]});
         } catch (PermissionException e) 
         {
            throw new FileAccessException(
                  101794,e.getMessage()
            );
         }
      }
      
      if (PlatformUtils.getStorageState() != 1) 
      {
         throw new MediaException(Messages.getBundleText(galleryStrings[4]));
      }
      

      String destinationFilePath  = null;
      
      Dessin wdDessin = sCheminFichier.checkType(Dessin.class);
      File directory = null;
      
      //Dessin ?
      if (wdDessin != null)
      {
         //Si c'est un dessin, il nous faut lui assigner un chemin
         destinationFilePath = FileUtils.withTrailingSeparator(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()
         ) + fileNameFor(galleryStrings[0]);

         ImagePainter wdPeintreDessin = wdDessin.getImagePeintre(1, false);

         try 
         {
            //Enregistrement du dessin sur le disque
            wdPeintreDessin.saveToFile(
               destinationFilePath,
               0,
               -9999,
               galleryStrings[0]
            );
         } catch (DrawingException e)
         {
            throw new MediaException(e.getMessage(),e.getErrorCode());
         }

      }
      else 
      {
         File fileCheminFichier = FileUtils.getFile(sCheminFichier.getString());
         
         if(!fileCheminFichier.exists())
         {
            /** 
             * Lorsque l'image n'existe pas physiquement, soulève 
             * une exception.
             */
            throw new MediaException(
               Messages.getBundleText(
                  galleryStrings[5],fileCheminFichier.getPath()
               )
            );
         }

         /** 
          * Vérification du type du fichier source.
          */

         if(MediaFileUtils.isAlreadyInGallery(fileCheminFichier))
         {
            return;
         }
         
         String sMimeType = MediaFileUtils.getMimeType(fileCheminFichier);
         boolean bIsImage = sMimeType.startsWith(galleryStrings[3]);

         if (!bIsImage && !sMimeType.startsWith(galleryStrings[2]))
         {
            throw new MediaException(
                  Messages.getBundleText(
                           galleryStrings[1],FileUtils.normalizeName(fileCheminFichier.getPath(), FileUtils.PART_EXTENSION))
            );
         }
         //Répertoire d'accueil du média
         directory = Environment.getExternalStoragePublicDirectory(bIsImage ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MOVIES);
         
         //Nom du fichier du média
         String sFileName = FileUtils.normalizeName(fileCheminFichier.getPath(), FileUtils.PART_NAME);
         //Type/Extension
         String sFileExt = FileUtils.normalizeName(fileCheminFichier.getPath(), FileUtils.PART_EXTENSION);
         
         File outputFile = new File(directory, sFileName + sFileExt);
         
         int nSuffix = 1;

         while(outputFile.exists())
         {
            // Itération pour trouve un nom non utilisé pour l'enregistrement.
            outputFile = new File(directory, sFileName + "_" + nSuffix + sFileExt);
            nSuffix++;
         }
         
         //Récupération de la destination de sortie.
         destinationFilePath = outputFile.getAbsolutePath();

         try
         {
            // Copier le fichier dans la gallerie de l'appareil.
            FileCopier.copy(fileCheminFichier, outputFile, new WDBooleen(false),false);
         } catch (IOException e) 
         {
            throw new MediaException(e.getMessage());
         }

      }
      
      //Effectuer le scan de media.
      (new MediaScanClient(ActivityHelper.getCurrentActivity())).scanPath(destinationFilePath);
   }
}
