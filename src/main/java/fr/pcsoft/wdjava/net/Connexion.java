/*
 * Wraps a TCP java.net.Socket as a StreamConnection, either connecting one itself to a host and
 * port or taking one already open. The inherited read and write framing works on the streams this
 * class takes from the socket on first use and caches in the shared superclass fields. Timeouts
 * become the socket's read timeout. close2 closes the cached streams through the superclass before
 * closing the socket.
 */
package fr.pcsoft.wdjava.net;

import fr.pcsoft.wdjava.core.messages.Messages;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

/**
 * Permet de gérer une connexion via socket.<br>
 * 
 */
public class Connexion extends StreamConnection
{
	private static final String[] strings= {"localhost", "ERR_NON_SUPPORTE"};
	private Socket sock= null;

	@Override
	public boolean isConnected() throws IOException
	{
		return true;
	}

	/**
	 * Renvoie le duplicata
	 */
	@Override
	public Connexion duplicate() throws IOException
	{
		throw new SocketException(Messages.getBundleText(strings[1]));
	}

	/**
	 * Valeur socket
	 */
	@Override
	public int getPort()
	{
		// -1 means no socket; an unconnected socket itself reports 0.
		int iPort= -1;
		if (sock != null)
			iPort= sock.getPort();
		return iPort;
	}

	/**
	 * Valeur socket
	 */
	@Override
	public String getAddress2()
	{
		String sRet= "";
		if (sock != null)
			sRet= sock.getInetAddress().getHostAddress();
		return sRet;
	}

	/**
	 * Constructeur
	 */
	public Connexion(int socketPort, String ipAddress, int timeout) throws IOException
	{
		// An empty address falls back to the local host name in strings[0].
		String sIP= ipAddress.equals("") ? strings[0] : ipAddress;
		sock= new Socket();
		// These options are applied before connect, because address reuse only takes effect before
		// the socket is bound.
		sock.setReuseAddress(SocketRegistry.reuseAddress);
		sock.setTcpNoDelay(SocketRegistry.tcpNoDelay);
		InetSocketAddress endpoint= new InetSocketAddress(sIP, socketPort);
		// Blocks for at most timeout ms, where 0 waits indefinitely, and throws
		// SocketTimeoutException when the delay runs out.
		sock.connect(endpoint, timeout);
	}

	/**
	 * Constructeur
	 */
	public Connexion(Socket socket)
	{
		sock= socket;
	}

	/**
	 * @return le flux d'entrée
	 * @throws IOException
	 *           si erreur interne
	 */
	@Override
	public InputStream getInputStream() throws IOException
	{
		// The stream is kept in the inherited field so that the superclass close2 closes it and
		// readUntilDelimiter can replace it with a buffered wrapper that later reads reuse.
		if (inputStream == null && sock != null)
		{
			inputStream= sock.getInputStream();
		}
		return inputStream;
	}

	/**
	 * @return le flux de sortie
	 * @throws IOException
	 *           si erreur interne
	 */
	@Override
	public OutputStream getOutputStream() throws IOException
	{
		if (outputStream == null && sock != null)
		{
			outputStream= sock.getOutputStream();
		}
		return outputStream;
	}

	/**
	 * @return vrai si la connexion est ouverte
	 */
	@Override
	public boolean isOpen() throws IOException
	{
		return sock != null;
	}

	@Override
	public boolean hasAvailable(int timeout) throws IOException
	{
		throw new SocketException(Messages.getBundleText(strings[1]));
	}

	/**
	 * Délai en ms
	 */
	@Override
	public void setTimeout(int iDelai) throws SocketException
	{
		if (sock != null)
		{
			// StreamConnection.read calls this with its timeout before each read; 0 makes reads
			// block indefinitely.
			sock.setSoTimeout(iDelai);
		}
	}

	/**
	 * RAZ
	 */
	@Override
	public void reset()
	{
		super.reset();
		// Once the socket reference is cleared, isOpen returns false and getInputStream and
		// getOutputStream return null.
		sock= null;
	}

	/**
	 * @throws IOException
	 *           si erreur interne
	 */
	@Override
	public synchronized void close2() throws IOException
	{
		// The streams are closed first; closing the socket afterwards releases the connection
		// itself.
		super.close2();
		if (sock != null)
			sock.close();
	}

	/**
	 * Fonction de décodage
	 */
	private static String decode(char[] array) {
		int i = array.length;
		for (int j = 0; i > j; j = j+1) {
			char c = array[j];
			int iPos = j % 5;
			int key = iPos != 0 ? iPos != 1 ? iPos != 2 ? iPos != 3 ? 124 : 17 : 101 : 100 : 51;
			array[j] = ((char)(c ^ key));
		}
		return new String(array).intern();
	}

	private static char[] decode(String str) {
		char[] tab = str.toCharArray();
		if (tab.length == 1) {
			tab[0] ^= '|';
		}
		return tab;
	}
}
