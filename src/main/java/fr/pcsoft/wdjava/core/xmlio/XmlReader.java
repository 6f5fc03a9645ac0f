/*
 * Rebuilds a serialised object graph from XML held in a WDObjet, in two passes over one document.
 * The first pass walks every element below the root, creates an empty instance for each element
 * name that resolves to a WDInstance class, and records each object under a counter key with the
 * reader position where its element starts. The second pass returns to those positions in
 * insertion order and lets each object read itself through this class, whose readValue and
 * getObject resolve ref values against the same key map. The two maps and the document reader are
 * shared state that stays in place until release.
 */
package fr.pcsoft.wdjava.core.xmlio;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.ReflectionUtils;
import fr.pcsoft.wdjava.core.poo.WDInstance;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.serialization.SerializableObject;
import fr.pcsoft.wdjava.core.serialization.SerializationException;
import fr.pcsoft.wdjava.xml.DomUtils;
import fr.pcsoft.wdjava.xml.XmlException;
import fr.pcsoft.wdjava.xml.classic.XmlContentReader;
import fr.pcsoft.wdjava.xml.classic.XmlDocumentReader;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.xml.parsers.DocumentBuilder;

public class XmlReader implements Deserializer
{
   /**
    * S[1] is the message key for every failure raised here; S[3] names the document reader, S[4]
    * is the required root element name, S[0] is the name readValue moves to, and S[2] and S[5] are
    * prefixes for class names and object keys.
    */
   private static final String[] S = { "ref", "ERR_DESERIALISATION_XML", "", "xml", "serialisation",
                                       "" };
   /**
    * Key to object in insertion order: the root first, then inline instances in document order,
    * which sets the order of the second pass.
    */
   public LinkedHashMap                                  mNomToObject = new LinkedHashMap();
   /**
    * Same keys as mNomToObject, each mapped to the Integer reader position where that object's
    * element starts; the second pass skips keys that are absent here.
    */
   public HashMap                                        mNomToIndex  = new HashMap();
   /**
    * Lecteur du contenu XML en cours de désérialisation.
    */
   private XmlDocumentReader                     mXmlReader    = null;
   /**
    * Obtained once in the constructor and reused to parse each input given to deserialize2.
    */
   private DocumentBuilder                      mDocumentBuilder    = null;

   public XmlReader()
   {
      mDocumentBuilder = DomUtils.getBuilder();
   }

   @Override
   public void deserialize2( WDObjet wdObjet, SerializableObject objet ) throws SerializationException
   {
      try
      {
         // Parses the content of wdObjet into a document and opens a reader on it; parse problems
         // arrive as XmlException and become a SerializationException at the end.
         mXmlReader = new XmlDocumentReader( S[3], DomUtils.parseWdObjet( mDocumentBuilder, wdObjet, null ) );
         mXmlReader.open();
         // A root not named S[4], or a root that is not of type 1 with children, is rejected with
         // the same S[1] message.
         if( mXmlReader.getName().equals( S[4] ) )
         {
            int iTypeNoeudRacine = mXmlReader.getNodeType();
            if( iTypeNoeudRacine == 1 && mXmlReader.hasChildren() )
            {
               // Advances until the cursor sits on a type 1 node; running out of nodes first fails
               // the whole read.
               while( mXmlReader.getNodeType() != 1 )
               {
                  if( !mXmlReader.next() )
                  {
                     throw new SerializationException( Messages.getBundleText( S[1] ) );
                  }
               }
               mXmlReader.getName();
               String sPrefixeNomInstance = "";
               // The root object starts at this position, which the second pass returns to.
               int iPositionObjet = mXmlReader.getPosition();
               int iCompteur = 0;
               // When the target is an instance it takes counter 0, so inline instances found
               // below are keyed from 1 upward; otherwise they are keyed from 0.
               if( ((WDObjet)objet).checkType( WDInstance.class ) != null )
               {
                  sPrefixeNomInstance = S[5] + "0";
                  iCompteur++;
               }
               // Chaque objet est mémorisé avec sa position dans le XML
               mNomToObject.put( sPrefixeNomInstance, objet );
               mNomToIndex.put( sPrefixeNomInstance, new Integer( iPositionObjet ) );
               // First pass: visits every remaining node so that all instances exist before any
               // object reads its fields, even ones referenced before they appear in the document.
               while( mXmlReader.next() )
               {
                  if( mXmlReader.getNodeType() == 1 )
                  {
                     String sNomElement = mXmlReader.getName();
                     Class cla = null;
                     try
                     {
                        // An element name with no matching class is not an error; the lookup
                        // failure is swallowed and the element is passed over.
                        cla = ReflectionUtils.findClass( S[2] + sNomElement );
                     }
                     catch( ClassNotFoundException e )
                     {}
                     if( cla != null )
                     {
                        if( WDInstance.class.isAssignableFrom( cla ) )
                        {
                           try
                           {
                              // Only WDInstance subtypes are created, through the no-argument
                              // constructor of their instantiable class; a class without one
                              // aborts the whole read.
                              Constructor constructor = ReflectionUtils.getDefaultConstructor( ReflectionUtils.getInstantiableClass( cla ) );
                              try
                              {
                                 Object objetAligne = constructor.newInstance( (Object[])null );
                                 int iPosition = mXmlReader.getPosition();
                                 // Keys follow document order: with an instance root the first
                                 // inline instance gets S[5] followed by 1, the next S[5] followed
                                 // by 2, and so on.
                                 String key = S[5] + iCompteur;
                                 iCompteur++;
                                 mNomToObject.put( key, objetAligne );
                                 mNomToIndex.put( key, new Integer( iPosition ) );
                              }
                              catch( Exception e )
                              {
                                 // A constructor that throws is reported to the error manager and
                                 // gets no key; the counter is not advanced, so the next instance
                                 // takes this number.
                                 WDErreurManager.handleException( e );
                              }
                           }
                           catch( NoSuchMethodException error )
                           {
                              throw new SerializationException( Messages.getBundleText( S[1] ) );
                           }
                        }
                     }
                  }
               }
               // Second pass: each registered object is deserialized from its own recorded
               // position, reading through getReader and readValue of this instance.
               Iterator iterator = mNomToObject.keySet().iterator();
               while( iterator.hasNext() )
               {
                  String sKey = iterator.next().toString();
                  Integer index = (Integer)mNomToIndex.get( sKey );
                  if( index != null )
                  {
                     // Moves the shared reader back to the object's element before the object
                     // reads itself.
                     mXmlReader.setPosition( index.intValue(), 0 );
                     ( (SerializableObject)mNomToObject.get( sKey ) ).deserialize( this );
                  }
               }
            }
            else
            {
               throw new SerializationException( Messages.getBundleText( S[1] ) );
            }
         }
         else
         {
            throw new SerializationException( Messages.getBundleText( S[1] ) );
         }
      }
      catch( XmlException e )
      {
         throw new SerializationException( Messages.getBundleText( S[1] ) );
      }
   }

   /**
    * Both maps are emptied and set to null and the document reader is closed, so getObject and
    * readValue on this instance have no map to look in afterwards.
    */
   public void release()
   {
      if( mNomToObject != null )
      {
         mNomToObject.clear();
         mNomToObject = null;
      }
      if( mNomToIndex != null )
      {
         mNomToIndex.clear();
         mNomToIndex = null;
      }
      if( mXmlReader != null )
      {
         mXmlReader.close();
         mXmlReader = null;
      }
      mDocumentBuilder = null;
   }

   /**
    * @param xmlJSON
    *           Objet permettant de lire le contenu XML ou JSON représentant l'objet.
    * @return L'objet à aligner.
    * @throws SerializationException
    * @throws XmlException
    */
   @Override
   public Object readValue( XmlContentReader xmlJSON ) throws SerializationException, XmlException
   {
      Object result = null;
      // Remembers the caller's position so that the read leaves the cursor where it was, whatever
      // moveTo and closeElement do.
      int indexActuel = xmlJSON.getPosition();
      xmlJSON.moveTo( S[0], false, 2, 16, false, 1 );
      // When hasValue reports a value after moving to S[0], that value is a key into mNomToObject
      // naming an instance created in the first pass, and a key with no match fails the read;
      // otherwise the element's plain value is returned.
      if( xmlJSON.hasValue( null ) )
      {
         result = (WDObjet)mNomToObject.get( xmlJSON.getValue() );
         if( result == null )
         {
            throw new SerializationException( Messages.getBundleText( S[1] ) );
         }
      }
      else
      {
         result = xmlJSON.getValue();
      }
      xmlJSON.closeElement();
      xmlJSON.setPosition( indexActuel, 0 );
      return result;
   }

   @Override
   public WDObjet getObject( String nomObjet )
   {
      // Uses the same keys built in deserialize2; an unknown name yields null.
      return (WDObjet)mNomToObject.get( nomObjet );
   }

   @Override
   public XmlContentReader getReader()
   {
      // The reader of the document being deserialized, null before deserialize2 runs and after
      // release.
      return mXmlReader;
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
               cEncoding = ( char )0x0073;
               break;
            case 1:
               cEncoding = ( char )0x0032;
               break;
            case 2:
               cEncoding = ( char )0x006c;
               break;
            case 3:
               cEncoding = ( char )0x004e;
               break;
            default:
               cEncoding = ( char )1;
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
         cEncoded[0] ^= ( char )0x0001;
      }
      return cEncoded;
   }

}
