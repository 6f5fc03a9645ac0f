/*
 * Wraps one bound datagram socket behind the stream-connection interface. Data goes out through
 * sendTo and comes in through read, and each call handles exactly one datagram. read records the
 * sender's address and port, which getAddress2 and getPort report until the next read or close2.
 * Stream access returns null; mode changes, polling, duplication, connection checks and write
 * raise errors instead, with text looked up through Messages from keys in the messages table.
 */
package fr.pcsoft.wdjava.net;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.messages.Messages;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketException;

public class UdpSocket extends StreamConnection
{

  private static final  String        messages[]    =
  {
    "ERR_UDP_NON_SUPPORTE",
    "ERR_UDP_ENVOI",
    "ERR_SOCKET_FERMEE",
    "ERR_DATAGRAMME_TROP_GRAND"
  };

  // Taille maxi d'un datagramme
  private static final  int           maxPacketSize =65000;

  /**
   * Bound in the constructor; a non-null value is all isOpen checks.
   */
  private               DatagramSocket socket      =null;

  private               String        remoteAddress=""; // Adresse de l'émetteur du dernier datagramme reçu
  private               int           remotePort   =0; // Port de l'émetteur du dernier datagramme reçu

  @Override
  public InputStream getInputStream() throws SocketException
  {
    // Datagrams have no stream form; read and sendTo carry the data instead.
    return null;
  }

  @Override
  public OutputStream getOutputStream() throws SocketException
  {
    return null;
  }

  @Override
  public void setMode(int typeMode)
  {
    WDErreurManager.raiseError(Messages.getBundleText(messages[0]));
  }

  @Override
  public boolean hasAvailable(int delai) throws IOException
  {
    WDErreurManager.raiseError(Messages.getBundleText(messages[0]));
    return false;
  }

  @Override
  public void reset()
  {
    super.reset();
    socket = null;
    remoteAddress=null;
  }


  @Override
  public synchronized void close2()throws IOException
  {
    try
    {
      super.close2();
      if(socket!=null)
      {
        socket.close();
      }
    }
    catch(IOException e)
    {
      throw e;
    }
    // Clearing the sender details means getAddress2 and getPort report an empty address and port 0
    // after closing.
    remoteAddress="";
    remotePort   =0;
  }

  @Override
  public void sendTo(byte[] data, String address, int port) throws IOException
  {
    // Fails with messages[2] when there is no socket and with messages[3] above maxPacketSize. For
    // example, 65001 bytes is rejected, while 65000 bytes is sent as one packet.
    if(!isOpen())
    {
      throw new SocketException(Messages.getBundleText(messages[2]));
    }
    else if(data.length>maxPacketSize)
    {
      throw new SocketException(Messages.getBundleText(messages[3]));
    }

    DatagramPacket packet=null;
    try
    {
      // The destination name is resolved on each call, so a host name costs a lookup per datagram.
      packet=new DatagramPacket(data,data.length,InetAddress.getByName(address),port);
      socket.send(packet);
    }
    catch (IOException e)
    {
      throw e;
    }
  }

  // Initialisation de la socket
  public UdpSocket(int port, String address)throws IOException
  {
    try
    {
      // An empty address binds on all local interfaces at the given port.
      InetSocketAddress isa=address.equals("")?new InetSocketAddress(port):new InetSocketAddress(address,port);
      if(!SocketRegistry.reuseAddress)
      {
        socket=new DatagramSocket(isa);
      }
      else
      {
        // MulticastSocket enables SO_REUSEADDR before binding, so when SocketRegistry.reuseAddress
        // is set, several sockets can share the port.
        socket=new MulticastSocket(isa);
      }
    }
    catch (IOException e)
    {
      throw e;
    }
  }

  @Override
  public Connexion duplicate() throws IOException
  {
    WDErreurManager.raiseError(Messages.getBundleText(messages[0]));
    return null;
  }

  @Override
  public void write(byte[] tab) throws IOException
  {
    // Output without a destination is not supported; the error uses messages[1].
    WDErreurManager.raiseError(Messages.getBundleText(messages[1]));
  }

  @Override
  public byte[] read(int delai,int minSize)throws IOException
  {
    if(!isOpen())
    {
      throw new SocketException(Messages.getBundleText(messages[2]));
    }
    // The delay becomes the socket's read timeout, so receive below throws SocketTimeoutException
    // when it runs out; 0 waits without limit.
    setTimeout(delai);
    byte[]            buffer=new byte[maxPacketSize];
    DatagramPacket    packet=new DatagramPacket(buffer,buffer.length);
    // One datagram per call; a datagram larger than the buffer is cut to maxPacketSize bytes.
    socket.receive(packet);
    byte[]            dgram =null;
    int size=packet.getLength();
    // A shorter datagram is copied into an array of exact size, e.g. 120 received bytes give a
    // 120-byte result; only a full 65000-byte packet returns the buffer itself.
    if(size<buffer.length)
    {
      dgram=new byte[size];
      System.arraycopy(packet.getData(), 0, dgram, 0, size);
    }
    else
    {
      dgram=packet.getData();
    }
    // Sender details are replaced on each received datagram, so sendTo with getAddress2 and
    // getPort replies to the latest sender.
    remoteAddress=packet.getAddress().getHostAddress();
    remotePort= packet.getPort();
    return dgram;
  }

  @Override
  public boolean isOpen()throws IOException
  {
    return socket!=null;
  }

  @Override
  public int getPort()
  {
    return remotePort;
  }

  @Override
  public String getAddress2()
  {
    return remoteAddress;
  }

  @Override
  public void setTimeout(int timeout) throws SocketException
  {
    try
    {
      if(socket!=null)
      {
        // Without a socket the value is dropped; nothing stores it for later.
        socket.setSoTimeout(timeout);
      }
    }
    catch(SocketException e)
    {
      throw e;
    }
  }

  @Override
  public boolean isConnected()throws IOException
  {
    WDErreurManager.raiseError(Messages.getBundleText(messages[0]));
    return false;
  }

  // Décodage des chaînes de la classe
  private static String decode(char[] chars)
  {
    int length=chars.length;
    for(int i=0;length>i;i++)
    {
      char current=chars[i];
      int keyIndex=i%5;
      chars[i]=(char)(current^(keyIndex!=0?keyIndex!=1?keyIndex!=2?keyIndex!=3?12:121:18:81:24));
    }
    return new String(chars).intern();
  }

  private static char[] toChars(String s)
  {
    char[] chars=s.toCharArray();
    if(chars.length==1)
    {
      chars[0]^=0xc;
    }
    return chars;
  }


}
