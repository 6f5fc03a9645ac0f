/*
 * Exception carrying an integer archive error code alongside its message; FileRegistry builds it
 * from a code and the text getErrorMessage gives for that code.
 */
package fr.pcsoft.wdjava.fileregistry;

import fr.pcsoft.wdjava.core.exception.WDException;

/**
* Exception liée à la gestion des fichiers d'archive.
*/
public class FileRegistryException extends WDException
{
  /**
   * Stays 0 when built with the message and detail constructor.
   */
  private int errorCode = 0;

  public FileRegistryException( String vMessage, int vCode )
  {
    super( vMessage );
    errorCode = vCode;
  }

  @Override
  public int getErrorCode()
  {
    return errorCode;
  }

  public FileRegistryException( String vMessage, String vDetail )
  {
    super( vMessage, vDetail );
  }

}
