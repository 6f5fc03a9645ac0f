package fr.pcsoft.wdjava.net;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.net.bluetooth.BluetoothException;
import fr.pcsoft.wdjava.net.bluetooth.BluetoothService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;

/**
 * Classe de gestion de la communication BLuetooth
 * 
 * 
 */
public class BluetoothConnection extends StreamConnection
{
	private static final String[] strings= {
			"ERR_BLUETOOTH_NON_SUPPORTE", "ERR_BLUETOOTH_DELAI"};
	private BluetoothSocket sock= null;

	@Override
	public Connexion duplicate() throws IOException
	{
		throw new SocketException(Messages.getBundleText(strings[0]));
	}

	@Override
	public int getPort()
	{
		return 0;
	}

	@Override
	public String getAddress2()
	{
		String sRet= "";
		if (sock != null)
		{
			BluetoothDevice device= sock.getRemoteDevice();
			sRet= device.getAddress();
		}
		return sRet;
	}

	/**
	 * Lecture
	 * 
	 * @param iTimeOut
	 *          TimeOut en ms <br>
	 *          Si positif, attend que des données soient disponibles tant que le timeout n'est pas atteint
	 * @param iSize
	 *          Taille cible des données à lire
	 * @return buffer de données reçu sur le flux, ou null si rien n'est lu
	 * @throws IOException
	 *           si erreur interne ou timeout atteint
	 */
	@Override
	public byte[] read(int iTimeOut, int iSize) throws IOException
	{
		if (!isOpen())
			throw new SocketException(Messages.getBundleText(strings[0]));
		if (iTimeOut > 0)
		{
			InputStream in= getInputStream();
			long now= System.currentTimeMillis();
			boolean bTimeOut= false;
			while (in.available() == 0 && !(bTimeOut= (System.currentTimeMillis() - now) > iTimeOut))
			{
				try
				{
					Thread.sleep(Math.min(50, iTimeOut));
				}
				catch (InterruptedException e)
				{
				}
			}
			if (bTimeOut)
			{
				throw new SocketTimeoutException(Messages.getBundleText(strings[1]));
			}
		}
		return super.read(iTimeOut, iSize);
	}

	/**
	 * @throws IOException
	 *           si erreur interne
	 */
	@Override
	public synchronized void close2() throws IOException
	{
		super.close2();
		if (sock != null)
			sock.close();
	}

	/**
	 * Constructeur
	 * 
	 * @throws IOException
	 * @throws BluetoothException
	 */
	public BluetoothConnection(String sAdrBTMac, String sNameAppli, int iTimeOut) throws BluetoothException,
			IOException
	{
		sock= BluetoothService.getInstance().connect(sAdrBTMac, sNameAppli);
	}

	/**
	 * Constructeur
	 */
	public BluetoothConnection(BluetoothSocket socket)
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
		throw new SocketException(Messages.getBundleText(strings[0]));
	}

	@Override
	public void setTimeout(int iDelai) throws SocketException
	{

	}

	/**
	 * Fonction de décodage
	 */
	private static String decode(char[] array) {
		int i = array.length;
		for (int j = 0; i > j; j = j + 1) {
			char c = array[j];
			int iPos = j % 5;
			int key = iPos != 0 ? iPos != 1 ? iPos != 2 ? iPos != 3 ? 97 : 54 : 15 : 55 : 45;
			array[j] = ((char)(c ^ key));
		}
		return new String(array).intern();
	}

	private static char[] decode(String sTmp) {
		char[] tab = sTmp.toCharArray();
		if (tab.length == 1) {
			tab[0] = ((char)(tab[0] ^ 'a'));
		}
		return tab;
	}

	@Override
	public boolean isConnected() throws IOException
	{
		return true;
	}

}
