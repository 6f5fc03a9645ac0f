package fr.pcsoft.wdjava.net;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.utils.TextUtils2;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;

public class SocketRegistry
{
  /**
   * Liste des messages d'erreur pour le composant 'Socket'.
   */
  private static final String[] encodedMessages = { 
    "ERR_SOCKET","ERR_CONNEXION_SOCKET","ERR_PORT_INVALIDE","ERR_NOM_SOCKET_VIDE","ERR_HOTE_INCONNU","ERR_SOCKET_EXISTE","ERR_LECTURE_SOCKET",
    "ERR_ECRITURE_SOCKET","ERR_SOCKET_INCONNUE","ERR_MODE_SOCKET","ERR_AUCUN_CLIENT","ERR_ADRESSE_ECOUTE","ERR_CREATION_SOCKET","ERR_INFO_SOCKET",
  };
  /**
   * Stock des connexions établies. <br>
   */
  private static HashMap<String, StreamConnection> sockets = null;

  public static boolean  reuseAddress = true;
  
  public static boolean tcpNoDelay = true;

  /**
   * Enregistre auprès de l'application le traitement de fermeture des sockets ouvertes.<br>
   */
  static
  {
    WDApplication.getInstance().addListener(new SocketCleanupHook());
  }

  /**
   * Fermeture des sockets ouvertes.<br>
   */
  static final synchronized void closeAll()
  {
    if( sockets == null )
    {
      return;
    }
    StreamConnection socket = null;
    for( Iterator<StreamConnection> iter = sockets.values().iterator(); iter.hasNext(); )
    {
      try
      {
        socket = iter.next();
        socket.close2();
      }
      catch( Exception e )
      {
      }
    }
  }

  /**
   * Test si une socket identifiée par son nom est ouverte.
   * @param sSocketName Nom de la socket
   * @return true si ouverte, false sinon
   */
  public static final synchronized boolean contains(String sSocketName) 
  {
    if( sockets == null )
    {
      return false;
    }
    return sockets.containsKey(sSocketName);
  }
  
  /**
   * Enregistrer une socket identifiée par son nom.
   */
  public static final synchronized void store( String sSocketName, StreamConnection socket )
  {
    if( sockets == null )
    {
      sockets = new HashMap<String, StreamConnection>();
    }
    sockets.put( sSocketName, socket );
  }
  
  /**
   * Fermer une socket identifiée par son nom.
   */
  public static final synchronized void remove( String sSocketName )
  {
    if( sockets != null )
    {
      StreamConnection socket = sockets.remove( sSocketName );
      if( socket != null )
      {
        socket.reset();
      }
    }
  }

  /**
   * Permet de récupérer une connexion à partir de son identifiant.<br>
   * @param sSocketName Nom de la connexion
   * @param bExc true si on doit déclencher une exception en cas d'échec, false sinon
   * @return La connexion
   */
  private static final synchronized StreamConnection findSocket( String sSocketName, boolean bExc )
  {
    if( sockets != null )
    {
      StreamConnection cnx = sockets.get( sSocketName );
      if( cnx != null )
      {
        return cnx;
      }
    }
    if(bExc)
    {
      WDErreurManager.raiseError(Messages.getBundleText(encodedMessages[8],sSocketName));
    }
    return null;
  }

  /**
   * Permet de savoir si le connecteur est connecté à une extrémité distante ou non<br>
   * @param sSocketName Nom de la connexion
   * @return Vrai ssi la connexion est établie
   * @throws NetworkException En cas de erreur lors de l'appel à cette méthode
   */
  public static final boolean isConnected( String sSocketName ) throws NetworkException
  {
    StreamConnection cnx = findSocket(sSocketName, true);
    try
    {
      return cnx.isConnected();
    }
    catch( IOException ex )
    {
      throw new NetworkException( Messages.getBundleText( encodedMessages[0], sSocketName ) , ex.getMessage() );
    }
  }

  /**
   * Permet de renseigner différentes informations sur la connexion.<br>
   * @param sSocketName Nom de la connexion
   * @param nCode Code indiquant l'information à renvoyer
   * @return Le résultat demandé
   */
  public static final String queryInfo( String sSocketName, int nCode )
  {
    StreamConnection cnx = findSocket(sSocketName, true);
    synchronized( cnx )
    {
      // Code 1 : adresse, code 2 : port
      if( nCode == 1 )
      {
        return cnx.getAddress2();
      }
      else if( nCode == 2 )
      {
        int    nPort    = cnx.getPort();
        if(nPort >= 0)
        {
          return String.valueOf(nPort);
        }
      }
      else
      {
        WDErreurManager.raiseError(Messages.getBundleText( encodedMessages[ 13 ] ));
      }
    }
    return "";
  }
  
  /**
   * Ouvrir une connexion vers un serveur distant.
   * @param sSocketName Nom de la socket 
   * @param nPort n° de port
   * @param sHostAddress Adresse IP
   * @param nTimeOut Délai d'attente de connection
   * @return true si connection ok, sinon false
   * @throws NetworkException
   */
  public final static boolean connect(String sSocketName,int nPort,String sHostAddress,int nTimeOut) throws NetworkException
  {
    if( sSocketName == null || sSocketName.equals( "" ) )
    {
      WDErreurManager.raiseError(Messages.getBundleText( encodedMessages[ 3 ]));
    }
    if( nPort < 1 || nPort > 65535 )
    {
      WDErreurManager.raiseError( Messages.getBundleText( encodedMessages[ 2 ],String.valueOf(nPort) ) );//$NON-NLS-1$
    }
    if( SocketRegistry.contains(sSocketName) )
    {
      WDErreurManager.raiseError( Messages.getBundleText( encodedMessages[5], sSocketName ) );
    }
    try
    {
      store( sSocketName,new Connexion( nPort,sHostAddress,nTimeOut ) );
      return true;
    }
    catch(IOException e)
    {
      String sTmsg = (e instanceof UnknownHostException) ? Messages.getBundleText( encodedMessages[ 4 ] ) : Messages.getBundleText( encodedMessages[ 1 ] );
      throw new NetworkException(sTmsg, e.getMessage());
    }
  }

  /**
   * Positionner le mode de conversion et le séparateur pour rendre une socket connectée.
   * @param sSocketName Nom de la socket 
   * @param nMode Mode de connection (voir constantes)
   * @param sSeparator Séparateur pour données marqués.
   */
  public static final void configure(String sSocketName,int nMode,String sSeparator) 
  {
    StreamConnection cnx = findSocket(sSocketName, true);
    if(nMode < 0 || nMode > 3)
    {
      WDErreurManager.raiseError( Messages.getBundleText( encodedMessages[ 9 ]) );
    }
    synchronized(cnx)
    {
      cnx.setMode(nMode);
      cnx.setDelimiter(sSeparator);
    }
  }
  
  /**
   * Ouvrir une connexion d'écoute côté serveur.
   * @param sSocketName Nom de la socket 
   * @param nPort n° de port
   * @param sIpAddress Adresse/nom de la machine.
   * @param bUdp Indique s'il s'agit d'une connection en mode Udp
   * @return true si connection ok, sinon false
   * @throws NetworkException
   */
  public final static synchronized boolean openConnection(String sSocketName,String sIpAddress,int nPort,boolean bUdp) throws NetworkException
  {
    if( sSocketName == null || sSocketName.equals( "" ) )
    {
      WDErreurManager.raiseError(Messages.getBundleText( encodedMessages[ 3 ]));
    }
    if( nPort < 1 || nPort > 65535 )
    {
      WDErreurManager.raiseError( Messages.getBundleText( encodedMessages[ 2 ],String.valueOf(nPort) ) );//$NON-NLS-1$
    }
    if( SocketRegistry.contains( sSocketName ) )
    {
      WDErreurManager.raiseError( Messages.getBundleText( encodedMessages[5], sSocketName ) );
    }
    try
    {
      StreamConnection socket = bUdp ? new UdpSocket(nPort,sIpAddress) : new TcpServer(nPort,sIpAddress);
      store(sSocketName,socket);
      return true;
    }
    catch (IOException e) {
      String sTmsg = Messages.getBundleText( encodedMessages[12], sSocketName );
      if(e instanceof UnknownHostException)
      {
        sTmsg+= "\n" + Messages.getBundleText( encodedMessages[11], String.valueOf( nPort ),sIpAddress );
      }
      throw new NetworkException( sTmsg, e.getMessage() );
    }
  }

  /**
   * Crée un duplicata de la connexion sur un nouveau socket, dont l'identifiant est renvoyé en retour.
   * @param sSocketName Nom de la socket 
   * @return L'identifiant du nouveau socket dupliqué
   * @throws NetworkException
   */
  public static final String createSession(String sSocketName) throws NetworkException
  {
    StreamConnection cnx = findSocket(sSocketName, true);
    try
    {
      Connexion newCnx = cnx.duplicate();
      if(newCnx == null)
      {
        throw new NetworkException(Messages.getBundleText(encodedMessages[10],sSocketName));
      }
      String sSocketID = TextUtils2.generateRandomString(16);
      store(sSocketID,newCnx);
      return sSocketID;
    }
    catch (IOException ex) {
      throw new NetworkException(Messages.getBundleText(encodedMessages[0],sSocketName),ex.getMessage());
    }
  }
  
  /**
   * Permet de fermer la connexion avec la socket<br>
   * @param sSocketName Nom de la connexion
   */
  public static final void disconnect( String sSocketName ) throws NetworkException
  {
    StreamConnection cnx = findSocket(sSocketName, true);
    try
    {
      cnx.close2();
      remove(sSocketName);
    }
    catch( IOException ex )
    {
      throw new NetworkException( Messages.getBundleText( encodedMessages[0], sSocketName ) , ex.getMessage() );
    }
  }

  /**
   * Lecture des données reçues sur ce socket.
   * @param sSocketName Nom de la socket 
   * @param bWaitReading Indique si attend que des données soient disponibles
   * @param nTimeOut Délai d'attente de données
   * @param nReadMode Type de lecture à effectuer ( utilisé uniquement en mode Messages)
   * @return tableau d'octets contenant les données.
   * @throws NetworkException
   */
  public final static byte[] read(String sSocketName,boolean bWaitReading,int nTimeOut,int nReadMode) throws NetworkException
  {
    int        nTimeout = (bWaitReading) ? 0 : Math.abs( nTimeOut );
    StreamConnection cnx     = findSocket(sSocketName, true);
    
    try
    {
      return cnx.read(nTimeout,nReadMode);
    }
    catch( SocketTimeoutException e )
    {
      return null;
    }
    catch(IOException e)
    {
      throw new NetworkException(Messages.getBundleText(encodedMessages[6]), e.getMessage());
    }
  }

  /**
   * Vérifier si des données sont disponibles sur une socket.
   * @param sSocketName Nom de la socket 
   * @param nTimeOut Délai d'attente en ms.
   * @throws NetworkException
   */
  public final static boolean waitFor(String sSocketName,int nTimeOut) throws NetworkException
  {
    StreamConnection cnx = findSocket(sSocketName, true);
    try
    {
      return cnx.hasAvailable(Math.max(0,nTimeOut));
    }
    catch(IOException e)
    {
      throw new NetworkException(Messages.getBundleText(encodedMessages[0],sSocketName), e.getMessage());
    }
  }

  /**
   * Emission de la trame sur une socket connectée.
   * @param sSocketName Nom de la socket 
   * @param data Tableau d'octets contenant les données à émettre.
   * @throws NetworkException 
   */
  public final static void send(String sSocketName,byte[] data) throws NetworkException
  {
    StreamConnection cnx = findSocket(sSocketName, true);
    try
    {
      cnx.write(data);
    }
    catch(IOException e)
    {
      throw new NetworkException(Messages.getBundleText( encodedMessages[7] ), e.getMessage());
    }
  }
  
  /**
   * Emission de la trame sur un canal UDP.
   * @param sSocketName Nom de la socket 
   * @param data Tableau d'octets contenant les données à émettre.
   * @param sIpAddress Addresse IP du récepteur
   * @param nPort N° de port du récepteur
   * @throws NetworkException 
   */
  public final static void sendTo(String sSocketName,byte[] data,String sIpAddress,int nPort) throws NetworkException
  {
    StreamConnection cnx = findSocket(sSocketName, true);
    try
    {
      cnx.sendTo(data,sIpAddress,nPort);
    }
    catch(IOException e)
    {
      throw new NetworkException(Messages.getBundleText( encodedMessages[7], sSocketName ), e.getMessage());
    }
  }  


  /**
   * Utilitaire de conservation des messages Wedev (dé)chiffres.
   * @param enc Partie de chaine cryptée.
   * @return Chaine identifiant le message.
   */
  private static String decode( final char[] enc ) 
  {
    final int nLn = enc.length;
    char nChar;
    
    for( int i=0;nLn>i;i++)
    {
      nChar = enc[i];
      switch(i%5)
      {
        case 0:
          nChar ^= 0x19;
          break;
        case 1:
          nChar ^= 0x2b;
          break;
        case 2:
          nChar ^= 0x6f;
          break;
        case 3:
          nChar ^= 0x23;
          break;
        default:
          nChar ^= 0x4a;
      }
      enc[i] = nChar;
    }
    return new String( enc ).intern();
  }

  private static char[] toCharArray( String s ) {
		final char[] c = s.toCharArray();
		if( c.length == 1 )
			c[0] ^= 74;
		return c;
	}
  
}
