/*
 * Serializes an object graph to UTF-8 XML bytes and stores them into a WDObjet. serializeToBytes
 * writes the declaration and root tags around the root object's own serialize call, which writes
 * its fields back through writeField and writeIndented. Each non-null instance field is written
 * only as a ref to a number from registerObject and is queued, and the queue is drained after the
 * root, so each instance body is written once even when referenced several times or in a cycle.
 * The writer, the seen list, the queue and the indent level are shared state that reset clears.
 */
package fr.pcsoft.wdjava.core.xmlio;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.poo.WDDynamicInstance;
import fr.pcsoft.wdjava.core.poo.WDInstance;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.serialization.SerializableObject;
import fr.pcsoft.wdjava.core.serialization.SerializationException;
import fr.pcsoft.wdjava.core.utils.TextUtils2;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.LinkedList;

public class XmlWriter implements Serializer
{
   /**
    * S[4] to S[6] are patterns with %1 as the tag and %2 as ref or value, S[3] is the declaration,
    * S[0] and S[1] the root tags, S[8] the charset.
    */
   private static final String[] S = { "<serialisation>", "</serialisation>", "ERR_SERIALISATION_XML", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "<%1 ref=\"%2\"/>",
                                       "<%1/>", "<%1>%2</%1>", "\n", "UTF-8"

	 };
   
   private Writer				writer						= null;
   
   /**
    * Every registered object in first-seen order; its position in this list is the ref number
    * written into the XML.
    */
   private LinkedList		seenObjects	= null;
   
   /**
    * Instances whose bodies still have to be written after the root, filled by registerObject
    * during serialization.
    */
   private LinkedList		objectsToWrite	= null;
   
   /**
    * Number of tabs put before each line; setIndentLevel and unindent keep it at 0 or above.
    */
   private int				indentLevel				= 0;
   
   private String				rootName					= null;  
   
   @Override
	public final void setRootName( String balise )
	{
		rootName = balise;
	}

	@Override
	public void serializeToBytes( SerializableObject objet, WDObjet wdObjet ) throws SerializationException
	{
		ByteArrayOutputStream bytesOut = null;
		try
		{
			bytesOut = new ByteArrayOutputStream();
			// The charset comes from getCharsetName so the bytes use the encoding that S[3]
			// declares.
			writer = new BufferedWriter( new OutputStreamWriter( bytesOut, getCharsetName() ) );
			writeIndented( S[3] );
			writeIndented( S[0] );
			objet.serialize( this );
			if( objectsToWrite != null && objectsToWrite.size() > 0 )
			{
				// The size is read again on each turn, so instances registered while a queued
				// object is written are appended and handled in this same loop.
				for( int i = 0; i < objectsToWrite.size(); i++ )
				{
					WDObjet obj = (WDObjet)objectsToWrite.get( i );
					if( obj instanceof SerializableObject )
					{
						( (SerializableObject)obj ).serialize( this );
					}
				}
			}
			// Forced back to 0 so the closing root tag is not indented, whatever level the objects
			// left behind.
			setIndentLevel( 0 );
			writeIndented( S[1] );
			writer.flush();
			// Flushed before taking the bytes, since the buffered writer may still hold output.
			wdObjet.setValeur( bytesOut.toByteArray() );
		}
		catch( WDException e )
		{
			// A WDException keeps its own message; any other failure is wrapped under the S[2]
			// message.
			throw new SerializationException( e.getMessage() );
		}
		catch( Exception e )
		{
			throw new SerializationException( Messages.getBundleText( S[2] ), e.getMessage() );
		}
		finally
		{
			// Close failures are ignored so they cannot replace the result or the exception above.
			try
			{
				if( writer != null )
				{
					writer.close();
				}
				if( bytesOut != null )
				{
					bytesOut.close();
				}
			}
			catch( IOException e )
			{}
		}
	}

   @Override
   public void writeIndented( String line ) throws IOException
   {
      // With no writer, as before serializeToBytes or after reset, the line is dropped.
      if( writer != null )
      {
         for( int i = 0; i < indentLevel; i++ )
         {
            writer.write( "	" );
         }
         writer.write( line );
         writer.write( S[7] );
      }
   }

   @Override
   public void reset()
	 {
	 	// On réinitialise le writer
		if( writer != null )
		{
			// The writer is only dropped here; closing it is done in the finally block of
			// serializeToBytes.
			writer = null;
		}
		// On réinitialise le tableau de mémorisation des objets en cours de sérialisation
		if( seenObjects != null )
		{
			// Clearing the seen list restarts ref numbering at 0 for the next serialization.
			seenObjects.clear();
			seenObjects = null;
		}
		// On réinitialise les objets à traiter
		if( objectsToWrite != null )
		{
			objectsToWrite.clear();
			objectsToWrite = null;
		}
	}

	@Override
	public void writeField(String balise, WDObjet wdObjet) throws IOException    
	{    
		// An unallocated dynamic instance and a null instance both give an empty element, with no
		// ref and nothing queued.
		if( wdObjet instanceof WDDynamicInstance && !( wdObjet.isAllloue() ) )
		{
			this.writeIndented( TextUtils2.format( S[5], new String[]{ balise } ) );
		}
		else
		{
			WDObjet TCOBJET = wdObjet.checkType( WDInstance.class );
			if( TCOBJET != null )
			{
				if( TCOBJET.isNull() )
				{
					this.writeIndented( TextUtils2.format( S[5], new String[]{ balise } ) );
				}
				else
				{
					// Registers and queues the instance, then writes only a ref; its body follows
					// later from objectsToWrite.
					String strName = this.registerObject( TCOBJET, true );
					this.writeIndented( TextUtils2.format( S[4], new String[]{ balise, strName } ) );
				}
			}
			else
			{
				WDObjet valeurWDObjet = wdObjet.getValeur();
				// A serializable value writes itself, and this branch does not write the tag in
				// balise.
				if( valeurWDObjet instanceof SerializableObject )
				{
					((SerializableObject)valeurWDObjet).serialize( this );
				}
				else
				{
					// Other values go out as the S[6] element, with the text from
					// getValeurXMLPourSerialisation.
					String strValue = valeurWDObjet.getValeurXMLPourSerialisation();
					this.writeIndented( TextUtils2.format( S[6], new String[]{ balise, strValue } ) );
				}
			}
		}
	}

 /**
  * Réduit le niveau d'indentation actuelle des balises dans le XML généré.
  */
 @Override
 public final void unindent()
 {
     if( indentLevel > 0 )
     {
         indentLevel--;
     }
 }

   @Override
   public String registerObject( WDObjet wdObjet, boolean ajoutAuTableauASerialiser )
   {
      if( seenObjects == null )
      {
         seenObjects = new LinkedList();
      }
      // indexOf compares with equals, so an object already seen gets its old number back and is
      // not queued twice; registering A, B, then A again yields 0, 1 and 0.
      int index = seenObjects.indexOf( wdObjet );
      if( index >= 0 )
      {
         return String.valueOf( index );
      }
      seenObjects.add( wdObjet );
      // With the flag false the object gets a number but its body is left to the caller.
      if( ajoutAuTableauASerialiser )
      {
         if( objectsToWrite == null )
         {
            objectsToWrite = new LinkedList();
         }
         objectsToWrite.add( wdObjet );
      }
      return String.valueOf( seenObjects.size() - 1 );
   }

   public final void setIndentLevel( int indentLevel )
   {
      // Negative levels are clamped to 0.
      this.indentLevel = Math.max( 0, indentLevel );
   }

   @Override
   public final String getRootName()
   {
      return this.rootName;
   }

   /**
    * Augmente le niveau d'indentation actuel des balises.
    */
   @Override
   public final void indent()
   {
      this.indentLevel++;
   }

   public final int getIndentLevel()
   {
      return indentLevel;
   }

   @Override
   public String getCharsetName()
   {
      return S[8];
   }

   /**
    * Permet de descripter une chaine de caracteres cryptée.
    * 
    * @param cEncoded
    *           la chaine de caracteres cryptée.
    * @return la chaine de caractères décryptée
    **/
   private static String decodeString( char[] cEncoded )
   {
      char cEncoding = 0;
      int passMax = cEncoded.length;
      for( int ip = 0; passMax > ip; ip++ )
      {
         switch( ip % 5 )
         {
            case 0:
               cEncoding = ( char )0x0037;
               break;
            case 1:
               cEncoding = ( char )0x006f;
               break;
            case 2:
               cEncoding = ( char )0x000b;
               break;
            case 3:
               cEncoding = ( char )0x0061;
               break;
            default:
               cEncoding = ( char )0x006b;
               break;
         }
         cEncoded[ip] ^= cEncoding;
      }
      return new String( cEncoded ).intern();
   }

   /**
    * Convertit une chaine de caracteres cryptée en tableau de caractères avant son décryptage.
    * 
    * @param strEncoded
    *           la chaine de caractères cryptée.
    * @return le tableau de caractères à décrypter
    **/
   private static char[] toCharArray( String strEncoded )
   {
      char[] cEncoded = strEncoded.toCharArray();
      if( cEncoded.length == 1 )
      {
         cEncoded[0] ^= ( char )0x006b;
      }
      return cEncoded;
   }

}
