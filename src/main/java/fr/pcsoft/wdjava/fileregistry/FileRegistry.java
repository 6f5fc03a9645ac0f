/*
 * Keeps a shared table of open ZipArchive objects keyed by a lowercased name, and exposes static
 * operations that look up an archive by that name and forward to it. openFile must run first to
 * register an archive; later calls fetch it through findHandle, and closeFile detaches and
 * unregisters it. Most write operations share one pattern: check validity, check that the file is
 * writable, call ZipArchive, then turn a non-zero integer code into a FileRegistryException whose
 * text comes from getErrorMessage. getEntryInfo, getTotalSize, getEntrySize and findEntry instead
 * swallow an IOException and return their default.
 */
package fr.pcsoft.wdjava.fileregistry;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.utils.TextUtils2;
import fr.pcsoft.wdjava.file.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 *
 * Gestion des fichiers archive.
 */
public class FileRegistry
{
  /**
   * Resource keys resolved through Messages.getBundleText and referenced by index, so reordering
   * changes which text is shown; getErrorMessage maps codes to indexes (code 1 gives index 3). The
   * last element is not a key but the entry-name pattern passed by extractAll and getTotalSize.
   */
  private final static String [] messages = {
    "ERR_ZIP_NIVEAU_COMPRESSION",
    "ERR_ZIP_ESPACE_DISQUE",
    "ERR_ZIP_ARCHIVE_NON_OUVERTE",
    "ERR_ZIP_FICHIER_INEXISTANT",
    "ERR_ZIP_MOT_DE_PASSE",
    "ERR_ZIP_LECTURE_ECRITURE",
    "ERR_ZIP_POSITION_INEXISTANTE",
    "ERR_ZIP_FICHIER_EXISTE",
    "ERR_ZIP_ARCHIVE_ELLE_MEME",
    "ERR_ZIP_ARCHIVE_INVALIDE",
    "ERR_ZIP_LECTURE_SEULE",
    "ERR_ZIP_ARCHIVE_INCONNUE",
    "ERR_ZIP_DEJA_OUVERTE",
    "*.*"
  };

  /**
   * Keys are lowercased, so "Data" and "data" name the same archive; only openFile, closeFile and
   * findHandle touch this map, and all three are synchronized on the class.
   */
  private static HashMap openFiles = new HashMap();

  /**
   * Accepts levels 0 to 9 and raises an error outside that range; returns 0 whenever it returns.
   */
  public static int setCompressionLevel( String vFileNamed, int vLevel )
  {
    ZipArchive zip = findHandle( vFileNamed, true );
    if( zip != null )
    {
      if( (vLevel < 0) || (vLevel > 9) )
        WDErreurManager.raiseError( Messages.getBundleText( messages[0] ) );
      zip.setCompressionLevel( vLevel );
    }

    return 0;
  }

  /**
   * Bit value 1 of vMode allows writing and bit value 2 creates a missing archive: vMode 3 opens
   * writable with auto-create, while vMode 0 opens read-only and fails when the file is absent.
   */
  public static final synchronized int openFile( String vFileNamed, String vArchivePath, int vMode, boolean vNoCompression )
      throws FileRegistryException
  {
    // Opening a name that is already registered raises an error, so callers must closeFile before
    // reusing it.
    if( openFiles.containsKey( vFileNamed.toLowerCase() ) )
      WDErreurManager.raiseError( Messages.getBundleText( messages[12] ) );

    ZipArchive zip = null;
    int err = 0;

    try
    {
      // A relative path is turned into a full path before the archive is built on it.
      zip = new ZipArchive( FileUtils.toFullPath(vArchivePath) );
      boolean autoCreate = (vMode & 2) == 2;

      // A directory at this path is treated like a missing file.
      if( zip.getFile().exists() && !zip.getFile().isDirectory() )
      {
        // Without bit value 1 the archive is marked read-only.
        if( (vMode & 1) != 1 )
          zip.setReadOnly();
      }
      else
      {
        if( !autoCreate )
        {
          // Missing file and no auto-create: the archive is detached and code 1 is thrown, giving
          // the file-not-found message.
          zip.detach();
          err = 1;
          throw new FileRegistryException( getErrorMessage( err ), err );
        }
        else
        {
          // With auto-create an empty archive is written in place of the missing file.
          zip.createEmptyArchive();
        }
      }

      // Si le fichier d'archive reste invalide
      if( !zip.isValid() )
        err = 3;

      // Modification du positionnement de la compression
      if( vNoCompression )
      {
        // vNoCompression forces level 0, so entries added later are stored uncompressed.
        zip.setCompressionLevel( 0 );
      }

      // On enregistre le fichier d'archive
      openFiles.put( vFileNamed.toLowerCase(), zip );
    }
    catch( SecurityException e )
    {
      // A SecurityException maps to code 2, the read/write error message.
      err = 2;
    }
    catch( IOException e )
    {
      // An IOException maps to code 1, the file-not-found message.
      err = 1;
    }

    if( err != 0 )
    {
      // The archive may already have been put in the map (for example when it was invalid, code
      // 3), so it is removed again and a failed open leaves no registration.
      if( zip != null )
      {
        zip.detach();
        openFiles.remove( vFileNamed.toLowerCase() );
      }

      throw new FileRegistryException( getErrorMessage( err ), err );
    }

    // Reached only with err 0, so a successful open returns 0.
    return err;
  }

  public static final synchronized int closeFile( String vFileNamed )
      throws FileRegistryException
  {
    // Code 4 gives the archive-not-open message when no archive comes back.
    ZipArchive zip = findHandle( vFileNamed, true );
    if( zip == null )
      throw new FileRegistryException( getErrorMessage( 4 ), 4 );

    // Detaching happens before the map entry is removed and the archive is reset.
    zip.detach();

    openFiles.remove( vFileNamed.toLowerCase() );

    zip.reset();

    return 0;
  }

  public static final String getEntryNames( String vFileNamed )
  {
    ZipArchive zip = findHandle( vFileNamed, true );
    // Returns an empty string when the name is not open.
    return (zip != null ? zip.getEntryNames() : "");
  }

  public static final String getFileName( String vFileNamed )
  {
    ZipArchive zip = findHandle( vFileNamed, true );
    return (zip != null ? zip.getCurrentName() : "");
  }

  /**
   * Empties an archive: the physical file is deleted and a new empty archive is written, keeping
   * the same registration; an unopened name returns 0, an invalid archive gives code 3 and an
   * IOException code 2.
   */
  public static final int deleteFile( String vFileNamed )
      throws FileRegistryException
  {
    ZipArchive zip = findHandle( vFileNamed, true );
    if( zip == null )
      return 0;

    int err = 0;
    try
    {
      if( zip.isValid() )
      {
        // Writing requires the file system to allow it; otherwise the read-only error is raised.
        if( !zip.getFile().canWrite() )
          WDErreurManager.raiseError( Messages.getBundleText( messages[10] ) );

        // On supprime physiquement le fichier
        File zipFile = zip.getFile();
        if( (zipFile.exists()) && (!zipFile.isDirectory()) )
          zipFile.delete();
        zip.createEmptyArchive();
      }
      else
        err = 3;
    }
    catch( IOException e )
    {
      err = 2;
    }

    if( err != 0 )
      throw new FileRegistryException( getErrorMessage( err ), err );

    return err;
  }

  public static final int recreateFile( String vFileNamed, String vDestinationPath, int vMode )
      throws FileRegistryException
  {
    // Any existing regular file at the destination is removed first so openFile with mode 3
    // (writable, auto-create) writes a fresh empty archive; the name must not already be open.
    File newFile = new File( vDestinationPath );
    if( newFile.exists() )
    {
      if( !newFile.isDirectory() )
        newFile.delete();
    }

    // Bit value 1 of vMode becomes vNoCompression, so vMode 1 opens the new archive at level 0.
    return openFile( vFileNamed, vDestinationPath, 3, ((vMode & 1) == 1) );
  }

  /**
   * Returns an empty string when the archive is not open, invalid, or the read throws an
   * IOException.
   */
  public static final String getEntryInfo( String vFileNamed, int vEntryID, String vEntryName )
  {
    ZipArchive zip = findHandle( vFileNamed, true );
    String readed = "";

    if( zip != null )
    {
      try
      {
        if( zip.isValid() )
          readed = zip.getEntryInfo( vEntryID, vEntryName );
      }
      catch( IOException e )
      {
      }
    }

    return readed;
  }

  public static final int renameEntry( String vFileNamed, int vEntryID, String vEntryName, String vNewName )
      throws FileRegistryException
  {
    ZipArchive zip = findHandle( vFileNamed, true );
    int err = 0;

    if( zip != null )
    {
      // err is preset to 2 so that an IOException, caught by the empty handler, still ends as a
      // read/write error; the other write operations use the same preset.
      err = 2;
      try
      {
        if( zip.isValid() )
        {
          if( !zip.getFile().canWrite() )
            WDErreurManager.raiseError( Messages.getBundleText( messages[10] ) );
          // replaceEntry's own non-zero code is thrown below with its matching message.
          err = zip.replaceEntry( vEntryID, vEntryName, vNewName );
        }
        else
          err = 3;
      }
      catch( IOException e )
      {
      }
    }

    if( err != 0 )
      throw new FileRegistryException( getErrorMessage( err ), err );

    return err;
  }

  /**
   * Unlike the write operations, an invalid archive yields an empty string with no error, while an
   * IOException is rethrown as code 2.
   */
  public static final String getEntryName( String vFileNamed, int vEntryID, int vPartMask )
      throws FileRegistryException
  {
    ZipArchive zip = findHandle( vFileNamed, true );
    String readedStr = "";

    if( zip != null )
    {
      try
      {
        if( zip.isValid() )
          readedStr = zip.getEntryName( vEntryID, vPartMask );
      }
      catch( IOException e )
      {
        throw new FileRegistryException( getErrorMessage( 2 ), 2 );
      }
    }

    return readedStr;
  }

  public static final int getFileCount( String vFileNamed )
  {
    ZipArchive zip = findHandle( vFileNamed, true );
    // Returns 0 when the name is not open.
    return (zip != null ? zip.getFileCount() : 0);
  }

  public static final int addDirectory( String vFileNamed, String vPath, boolean vIncludeSubdirs, String vBasePath )
      throws FileRegistryException
  {
    ZipArchive zip = findHandle( vFileNamed, true );
    int err = 0;

    if( zip != null )
    {
      err = 2;
      try
      {
        if( zip.isValid() )
        {
          if( !zip.getFile().canWrite() )
            WDErreurManager.raiseError( Messages.getBundleText( messages[10] ) );

          // On récupère le chemin réel considéré
          File directory = FileUtils.getFile( vPath );

          // A missing path or a plain file throws code 1 straight away.
          if( (!directory.exists()) || ((directory.isDirectory()) == false) )
            throw new FileRegistryException( getErrorMessage( 1 ), 1 );

          // Récupération de la liste des fichiers du répertoire
          ArrayList dirFiles = new ArrayList();
          // Collects file paths, descending into subdirectories only when vIncludeSubdirs is set.
          FileUtils.listFiles( directory, dirFiles, vIncludeSubdirs );

          // An empty directory returns 0 without touching the archive.
          if( dirFiles.size() == 0 )
            return 0;
          else
          {
            // Ajout de tous les fichiers trouvés à l'archive
            err = zip.addFiles( (String [])dirFiles.toArray( new String[dirFiles.size()] ), true, vBasePath, false );
          }
        }
        else
          err = 3;
      }
      catch( IOException ex )
      {
      }
    }

    if( err != 0 )
      throw new FileRegistryException( getErrorMessage( err ), err );

    return err;
  }

  public static final int deleteEntries( String vFileNamed, String vEntryNames )
      throws FileRegistryException
  {
    ZipArchive zip = findHandle( vFileNamed, true );
    int err = 0;

    if( zip != null )
    {
      err = 2;
      try
      {
        if( zip.isValid() )
        {
          if( !zip.getFile().canWrite() )
            WDErreurManager.raiseError( Messages.getBundleText( messages[10] ) );
          // The whole vEntryNames string goes to deleteEntries with the last argument true;
          // deleteEntry passes one id or name with false.
          err = zip.deleteEntries( 0xFFFFFFFF, vEntryNames, true );
        }
        else
          err = 3;
      }
      catch( IOException e )
      {
      }
    }

    if( err != 0 )
      throw new FileRegistryException( getErrorMessage( err ), err );

    return err;
  }

  public static final int addFile( String vFileNamed, String vPath, String vBasePath, boolean vKeepPath )
      throws FileRegistryException
  {
    ZipArchive zip = findHandle( vFileNamed, true );
    int err = 0;

    if( zip != null )
    {
      err = 2;
      try
      {
        if( zip.isValid() )
        {
          if( !zip.getFile().canWrite() )
            WDErreurManager.raiseError( Messages.getBundleText( messages[10] ) );
          // A single path is wrapped in a one-element array so the same addFiles call serves every
          // add operation.
          err = zip.addFiles( new String[] { vPath }, vKeepPath, vBasePath, false );
        }
        else
          err = 3;
      }
      catch( IOException e )
      {
      }
    }

    if( err != 0 )
      throw new FileRegistryException( getErrorMessage( err ), err );

    return err;
  }

  public static final int addFileList( String vFileNamed, String vFilesList )
      throws FileRegistryException
  {
    ZipArchive zip = findHandle( vFileNamed, true );
    int err = 0;

    if( zip != null )
    {
      err = 2;
      try
      {
        if( zip.isValid() )
        {
          if( !zip.getFile().canWrite() )
            WDErreurManager.raiseError( Messages.getBundleText( messages[10] ) );
          // The list is split into paths, which are added with their paths kept and an empty base
          // path.
          err = zip.addFiles( TextUtils2.splitList( vFilesList ), true, "", false );
        }
        else
          err = 3;
      }
      catch( IOException e )
      {
      }
    }

    if( err != 0 )
      throw new FileRegistryException( getErrorMessage( err ), err );

    return err;
  }

  public static final int extractAll( String vFileNamed, boolean vKeepPath, String vDestinationPath )
      throws FileRegistryException
  {
    ZipArchive zip = findHandle( vFileNamed, true );
    int err = 0;

    if( zip != null )
    {
      err = 2;
      try
      {
        if( zip.isValid() )
        {
          // The last messages entry is passed as the entry name together with a fixed id.
          err = zip.extract( -5182, messages[13], vKeepPath, vDestinationPath );
        }
        else
          err = 3;
      }
      catch( IOException ex )
      {
      }
    }

    if( err != 0 )
      throw new FileRegistryException( getErrorMessage( err ), err );

    return err;
  }

  public static final long getTotalSize( String vFileNamed, boolean vCompressed )
  {
    ZipArchive zip = findHandle( vFileNamed, true );
    long len = 0;

    if( zip != null )
    {
      try
      {
        if( zip.isValid() )
        {
          // Uses the same id and name as extractAll; returns 0 when the archive is not open,
          // invalid, or an IOException occurs.
          len = zip.getEntrySize( -5182, messages[13], vCompressed );
        }
      }
      catch( IOException ex )
      {
      }
    }

    return len;
  }

  public static final int findEntry( String vFileNamed, String vName, boolean vExact, int vStartFrom )
  {
    ZipArchive zip = findHandle( vFileNamed, true );
    // -1 is returned when the archive is not open, invalid, or the search throws an IOException.
    int position = -1;

    if( zip != null )
    {
      try
      {
        if( zip.isValid() )
        {
          position = zip.findEntry( vName, vExact, vStartFrom );
        }
      }
      catch( IOException ex )
      {
      }
    }

    return position;
  }

  public static final int deleteEntry( String vFileNamed, int vEntryID, String vEntryName )
      throws FileRegistryException
  {
    ZipArchive zip = findHandle( vFileNamed, true );
    int err = 0;

    if( zip != null )
    {
      err = 2;
      try
      {
        if( zip.isValid() )
        {
          if( !zip.getFile().canWrite() )
            WDErreurManager.raiseError( Messages.getBundleText( messages[10] ) );
          err = zip.deleteEntries( vEntryID, vEntryName, false );
        }
        else
          err = 3;
      }
      catch( IOException e )
      {
      }
    }

    if( err != 0 )
      throw new FileRegistryException( getErrorMessage( err ), err );

    return err;
  }

  public static final long getEntrySize( String vFileNamed, int vEntryID, String vEntryName, boolean vCompressed )
  {
    ZipArchive zip = findHandle( vFileNamed, true );
    // Returns 0 when the archive is not open, invalid, or an IOException occurs.
    long len = 0;

    if( zip != null )
    {
      try
      {
        if( zip.isValid() )
          len = zip.getEntrySize( vEntryID, vEntryName, vCompressed );
      }
      catch( IOException ex )
      {
      }
    }

    return len;
  }

  public static final int extractEntry( String vFileNamed, int vEntryID, String vEntryName, boolean vKeepPath, String vDestinationPath )
      throws FileRegistryException
  {
    ZipArchive zip = findHandle( vFileNamed, true );
    int err = 0;

    if( zip != null )
    {
      err = 2;
      try
      {
        if( zip.isValid() )
        {
          // ZipArchive's non-zero code becomes the exception code below.
          err = zip.extract( vEntryID, vEntryName, vKeepPath, vDestinationPath );
        }
        else
          err = 3;
      }
      catch( IOException ex )
      {
      }
    }

    if( err != 0 )
      throw new FileRegistryException( getErrorMessage( err ), err );

    return err;
  }

  public static final int extractFileList( String vFileNamed, String vFilesList, String vDestinationPath, boolean vKeepPath )
      throws FileRegistryException
  {
    ZipArchive zip = findHandle( vFileNamed, true );
    int err = 0;

    if( zip != null )
    {
      try
      {
        if( zip.isValid() )
        {
          // An empty list extracts nothing and returns 0.
          String[] fileList = TextUtils2.splitList( vFilesList );
          for( int i = 0; i < fileList.length; i++ )
          {
            err = zip.extract( 0xFFFFFFFF, fileList[i], vKeepPath, vDestinationPath );
            // Extraction stops at the first failure: with three names where the second fails, the
            // first is extracted, the exception carries the second's code and the third is
            // skipped.
            if( err != 0 )
              break;
          }
        }
        else
          err = 3;
      }
      catch( IOException ex )
      {
        // Here err starts at 0, so the IOException code 2 is set explicitly.
        err = 2;
      }
    }

    if( err != 0 )
      throw new FileRegistryException( getErrorMessage( err ), err );

    return err;
  }

  public static final boolean isOpen( String vFileNamed )
  {
    // Passing false makes a missing name return false instead of raising an error.
    return (findHandle( vFileNamed, false ) != null);
  }

  public static final String getErrorMessage( int vCode )
  {
    String text = "";
    // Codes not listed, such as 0 or 9 to 12, return an empty string; code 13 gives the
    // position-not-found message.
    switch( vCode )
    {
    case 1:
      text = Messages.getBundleText( messages[3] );
      break;
    case 2:
      text = Messages.getBundleText( messages[5] );
      break;
    case 3:
      text = Messages.getBundleText( messages[9] );
      break;
    case 4:
      text = Messages.getBundleText( messages[2] );
      break;
    case 5:
      text = Messages.getBundleText( messages[1] );
      break;
    case 6:
      text = Messages.getBundleText( messages[4] );
      break;
    case 7:
      text = Messages.getBundleText( messages[7] );
      break;
    case 8:
      text = Messages.getBundleText( messages[8] );
      break;
    case 13:
      text = Messages.getBundleText( messages[6] );
      break;
    }
    return text;
  }

  private static final synchronized ZipArchive findHandle( String vFileNamed, boolean vErrorOnFailed )
  {
    ZipArchive resultZip = null;
    // The key is lowercased the same way openFile stores it; a null name throws
    // NullPointerException.
    String key = vFileNamed.toLowerCase();

    if( openFiles.containsKey( key ) )
      resultZip = (ZipArchive)openFiles.get( key );
    else if( vErrorOnFailed )
      WDErreurManager.raiseError( Messages.getBundleText( messages[11] ) );

    return resultZip;
  }

  // Déchiffrement des messages par XOR avec une clé cyclique de 5 caractères
  private static String decode( char[] chars )
  {
    int length = chars.length;
    for( int i = 0; i < length; i++ )
    {
      int key;
      switch( i % 5 )
      {
      case 0:
        key = 109;
        break;
      case 1:
      case 2:
        key = 40;
        break;
      case 3:
        key = 104;
        break;
      default:
        key = 53;
        break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String( chars ).intern();
  }

  private static char[] toChars( String value )
  {
    char[] chars = value.toCharArray();
    if( chars.length == 1 )
      chars[0] ^= 0x35;
    return chars;
  }

}
