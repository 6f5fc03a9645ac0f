/*
 * Listens for TCP clients on a non-blocking server channel that is registered with a selector for
 * accept events. isOpen waits up to the stored timeout and keeps the first accepted client as this
 * object's own connection. The getters return that client's streams, port and address. When that
 * client is found closed, its streams and socket are released so the next isOpen listens again.
 * hasAvailable and duplicate let a caller poll for further pending clients and hand each one to a
 * separate Connexion while the server keeps listening. close2 releases the channel, selector and
 * client; reset only drops the references.
 */
package fr.pcsoft.wdjava.net;

import fr.pcsoft.wdjava.core.debug.DebugLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.util.Iterator;
import java.util.Set;

// Récupération des socket TCP

public class TcpServer extends StreamConnection
{

  private               ServerSocket serverSocket = null;
  private               Selector     selector     = null;
  private               Socket       clientSocket = null;
  private               int          timeout      = 0;

  private static final  String       TAG          = "TcpServer";

  @Override
  public boolean hasAvailable(int delai)throws IOException
  {
    // With a zero delay, Selector.select blocks until a key is ready; a positive delay waits that
    // many milliseconds. Ready keys stay in the selected set for duplicate to consume.
    return selector!=null && selector.select(delai)>0;
  }

  @Override
  public Connexion duplicate() throws IOException
  {
    Connexion               res = null;
    Socket                  socket;
    SelectionKey            selKey;
    Set<SelectionKey>       selKeysSet;
    Iterator<SelectionKey>  iterator;
    // Meant to follow a positive hasAvailable: it reads the selected set filled by that select and
    // does not select again, so without it nothing is found and null is returned.
    if(selector!=null && serverSocket!=null)
    {
      selKeysSet=selector.selectedKeys();
      if(selKeysSet!=null && selKeysSet.size()>0)
      {
        iterator=selKeysSet.iterator();
        while(iterator.hasNext())
        {
          selKey=iterator.next();
          // Removing the key is needed because the selector never clears its selected set itself;
          // a stale key would otherwise look ready on the next pass.
          iterator.remove();
          if(selKey.isAcceptable())
          {
            socket =serverSocket.accept();
            if(socket!=null)
            {
              // The new Connexion copies the current mode and delimiter so it frames data like
              // this server. The loop stops at the first accepted client and leaves this object's
              // own clientSocket unchanged.
              res=new Connexion(socket);
              res.setMode(mode);
              res.setDelimiter(delimiter);
              break;
            }
          }
        }
      }
    }
    return res;
  }

  @Override
  public void reset()
  {
    super.reset();
    // Only references are dropped here; the sockets and selector are closed by close2.
    clientSocket=null;
    selector    =null;
    serverSocket=null;
  }

  @Override
  public InputStream getInputStream() throws IOException
  {
    if(inputStream==null && clientSocket!=null)
    {
      inputStream=clientSocket.getInputStream();
    }
    return inputStream;
  }

  @Override
  public boolean isOpen()throws IOException
  {
    boolean res=false;

    if(clientSocket!=null)
    {
      // A client found closed or disconnected is torn down completely and the method returns
      // false, so the next call goes back to waiting for a new client.
      if(clientSocket.isClosed() || !clientSocket.isConnected())
      {
        // La connexion a été fermé.
        if(inputStream!=null)
        {
          inputStream.close();
          inputStream=null;
        }
        if(outputStream!=null)
        {
          outputStream.close();
          outputStream=null;
        }
        clientSocket.close();
        clientSocket=null;
      }
      else
      {
        res=true;
      }
    }
    else if(selector!=null && serverSocket!=null)
    {
      // Il n'y a pas encore de connexion
      selector.select(timeout);
      Set<SelectionKey> selKeysSet=selector.selectedKeys();
      if(selKeysSet!=null && selKeysSet.size()>0)
      {
        Iterator<SelectionKey> iterator=selKeysSet.iterator();
        SelectionKey selKey;
        // Only the channel registered in the constructor is on this selector, so the set holds at
        // most its key.
        while(iterator.hasNext())
        {
          selKey=iterator.next();
          iterator.remove();
          if(selKey.isAcceptable())
          {
            clientSocket=serverSocket.accept();
          }
        }
      }
      res=clientSocket!=null;
      // With no timeout set, a wait that finds no client simply returns false instead of throwing.
      if(!res && timeout>0)
      {
        // Aucun client dans le délai : rien n'est lu
        throw new SocketTimeoutException();
      }
    }
    return res;
  }

  /**
   * Reports true whatever the state of the client or listening socket.
   */
  @Override
  public boolean isConnected()throws IOException
  {
    // Les clients en attente restent à accepter (lecture, createSession)
    return true;
  }



  @Override
  public synchronized void close2()throws IOException
  {
    try
    {
      super.close2();
      if(serverSocket!=null)
      {
        // Closing the channel also cancels its registration with the selector.
        if(serverSocket.getChannel()!=null)
        {
          serverSocket.getChannel().close();
        }
        serverSocket.close();
      }
      if(selector!=null)
      {
        try
        {
          selector.close();
        }
        catch(NullPointerException e)
        {
          // A NullPointerException from closing the selector is only logged, so the client socket
          // below is still closed.
          DebugLog.logException(TAG,e);
        }
      }
      if(clientSocket!=null)
      {
        clientSocket.close();
      }
    }
    catch (NullPointerException e)
    {
      throw e;
    }
  }
  public TcpServer(int localPort,String address) throws IOException
  {
    // Create a new non-blocking server socket channel
    ServerSocketChannel serverChannel =ServerSocketChannel.open();
    // Non-blocking mode must be set before the register call below, since a selector only takes
    // non-blocking channels.
    serverChannel.configureBlocking(false);
    // create an address to listen on
    InetSocketAddress isa=address.equals("")?new InetSocketAddress(localPort):new InetSocketAddress(InetAddress.getByName(address),localPort);
    // Bind the server socket to the specified address and port
    serverSocket =serverChannel.socket();
    // le setReuse doit etre positionne avant le bind
    serverSocket.setReuseAddress(SocketRegistry.reuseAddress);
    // isa is the wildcard address when address is empty, so the server accepts on every local
    // interface; otherwise the given name is resolved first, which throws if it is unknown.
    serverSocket.bind(isa);
    // register the serverSocketChannel to the selector
    selector=Selector.open();
    // Only accept readiness is watched; data on an accepted client goes through its streams, not
    // through this selector.
    serverChannel.register(selector,SelectionKey.OP_ACCEPT);
  }

  @Override
  public OutputStream getOutputStream() throws IOException
  {
    if(outputStream==null && clientSocket!=null)
    {
      outputStream=clientSocket.getOutputStream();
    }
    return outputStream;
  }

  @Override
  public int getPort()
  {
    // Remote port of the accepted client, or -1 while none is held.
    return clientSocket!=null?clientSocket.getPort():-1;
  }

  @Override
  public String getAddress2()
  {
    return clientSocket!=null?clientSocket.getInetAddress().getHostAddress():"";
  }

  @Override
  public void setTimeout(int timeout) throws SocketException
  {
    this.timeout=timeout;
    if(clientSocket!=null)
    {
      // The stored value drives the select wait in isOpen. The current client also gets it as its
      // read timeout, so reads on its input stream stop after that many milliseconds.
      clientSocket.setSoTimeout(timeout);
    }
  }

  // Décodage des chaînes de la classe
  private static String decode(char[] chars)
  {
    int length=chars.length;
    for(int i=0;length>i;i++)
    {
      char current=chars[i];
      int keyIndex=i%5;
      chars[i]=(char)(current^(keyIndex!=0?keyIndex!=1?keyIndex!=2?keyIndex!=3?80:91:111:18:65));
    }
    return new String(chars).intern();
  }

  private static char[] toChars(String s)
  {
    char[] chars=s.toCharArray();
    if(chars.length==1)
    {
      chars[0]^=0x50;
    }
    return chars;
  }
}
