/*
 * Acts as a Bluetooth server connection: the constructor gets a listening socket from the
 * BluetoothService singleton, and isOpen accepts a single client and keeps it. The stream getters
 * then hand out that client's streams, cached in the inherited inputStream and outputStream
 * fields. setTimeout only stores the wait used by the next accept. Duplicating, polling and
 * connection checks are reported as unsupported through WDErreurManager. close2 shuts the
 * listening socket and the accepted client after the inherited close.
 */
package fr.pcsoft.wdjava.net;

import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.net.bluetooth.BluetoothException;
import fr.pcsoft.wdjava.net.bluetooth.BluetoothService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class BluetoothServer extends StreamConnection
{

  private BluetoothServerSocket serverSocket=null;
  private BluetoothSocket       socket      =null;
  private int                   timeout     =0;

  private static final String UNSUPPORTED_MESSAGE = "ERR_BLUETOOTH_NON_SUPPORTE";

  public BluetoothServer(String nomService,String macAdresse)throws BluetoothException,IOException
  {
    super();
    serverSocket=BluetoothService.getInstance().createServerSocket(nomService,macAdresse);
  }

  @Override
  public synchronized Connexion duplicate() throws IOException
  {
    // Raises the error with the localized text for the unsupported-feature key; null is what the
    // caller receives if the raise returns.
    WDErreurManager.raiseError(Messages.getBundleText(UNSUPPORTED_MESSAGE));
    return null;
  }

  @Override
  public synchronized boolean hasAvailable(int timeout)throws IOException
  {
    WDErreurManager.raiseError(Messages.getBundleText(UNSUPPORTED_MESSAGE));
    return false;
  }

  @Override
  public synchronized void close2()throws IOException
  {
    super.close2();
    if(serverSocket!=null)
    {
      // Each close has its own try, so a failure closing the listening socket does not stop the
      // client socket from being closed.
      try
      {
        serverSocket.close();
      }
      catch (IOException e)
      {
      }
    }
    if(socket!=null)
    {
      try
      {
        socket.close();
      }
      catch (IOException e)
      {
      }
    }
  }

  @Override
  public InputStream getInputStream() throws IOException
  {
    // Stays null until isOpen has accepted a client; once obtained, the stream is reused on later
    // calls.
    if (inputStream == null && socket!=null)
    {
      inputStream = socket.getInputStream();
    }
    return inputStream;
  }
  @Override
  public OutputStream getOutputStream() throws IOException
  {
    if (outputStream == null && socket!=null)
    {
      outputStream = socket.getOutputStream();
    }
    return outputStream;
  }
  @Override
  public synchronized boolean isConnected()throws IOException
  {
    WDErreurManager.raiseError(Messages.getBundleText(UNSUPPORTED_MESSAGE));
    return false;
  }
  @Override
  public boolean isOpen()throws IOException
  {
    // Only the first successful call accepts; later calls just report the kept client, so one
    // instance serves one peer.
    if(this.socket==null && serverSocket!=null)
    {
      try
      {
        // A positive timeout bounds the wait in milliseconds, e.g. 5000 gives up after five
        // seconds; otherwise -1 is passed, which the platform treats as no timeout.
        this.socket=serverSocket.accept(timeout>0 ? timeout : -1);
      }
      catch (IOException e)
      {
        // Aucun appareil dans le délai : rien n'est lu, comme en TCP
        if(timeout>0)
        {
          // The original message is kept, and the exception type lets callers handle it like an
          // expired TCP wait.
          throw new SocketTimeoutException(e.getMessage());
        }
        throw e;
      }
    }
    return this.socket!=null;
  }
  @Override
  public int getPort()
  {
    // No port is reported for a Bluetooth peer; 0 in every state.
    return 0;
  }
  @Override
  public String getAddress2()
  {
    // Hardware address of the accepted peer device, or an empty string before any client is
    // accepted.
    return socket != null ? socket.getRemoteDevice().getAddress() : "";
  }
  @Override
  public void setTimeout(int timeout) throws SocketException
  {

    // Not applied to any socket: it only takes effect on the next accept in isOpen.
    this.timeout = timeout;
    return;
  }

  // Décodage des chaînes de la classe
  private static String decode(char[] chars)
  {
    int length=chars.length;
    for(int i=0;length>i;i++)
    {
      char current=chars[i];
      int keyIndex=i%5;
      chars[i]=(char)(current^(keyIndex!=0?keyIndex!=1?keyIndex!=2?keyIndex!=3?80:41:34:100:23));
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
