package fr.pcsoft.wdjava.net;

import fr.pcsoft.wdjava.core.Conversions;
import fr.pcsoft.wdjava.core.ByteConverter;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.messages.Messages;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Permet de gérer une connexion soit via socket, soit via BLUETOOTH.<br>
 * Cette classe abstraite est très simple : elle permet l'envoi/la réception de buffer binaire.
 * 
 */
public abstract class StreamConnection
{
	private static final int BUFFER_SIZE= 4096;

	private static final String[] strings= {
			"ERR_SOCKET_FERMEE", "Mode de socket invalide", "\r\n", "ERR_DONNEES_PERDUES",
			"\r\n"};

	protected int mode= 1;
	protected String delimiter= strings[2];
	protected InputStream inputStream= null;
	protected OutputStream outputStream= null;

	/**
	 * Lecture d'une réponse jusqu'au délimiteur.<br>
	 * Les données lues après le délimiteur sont remises dans le flux.<br>
	 * En fin de flux, les données déjà lues sont renvoyées.
	 * 
	 * @return buffer de données reçu sur le flux, sans le délimiteur
	 * @throws IOException
	 *           si erreur interne
	 */
	private byte[] readUntilDelimiter(boolean bDebug) throws IOException
	{
		byte[] tabBuffer= null;
		ByteArrayOutputStream os= null;
		try
		{
			InputStream is= getInputStream();
			if (is == null)
				throw new SocketException(Messages.getBundleText(strings[0]));

			BufferedInputStream bis= bDebug ? new BufferedInputStream(is) : (is instanceof BufferedInputStream) ? (BufferedInputStream) is : (BufferedInputStream) (inputStream= new BufferedInputStream(is));
			// Dans le cas du debug, il ne faut pas modifier l'objet d'origine.
			os= new ByteArrayOutputStream();
			byte[] tabMax= new byte[BUFFER_SIZE];
			byte[] tabDelimetre= ByteConverter.toBytes(delimiter);
			byte cNext= tabDelimetre[0];
			byte[] tab= null;
			int iStateChar= 0;
			int nb;

			boolean bFin= false;
			int i;
			bis.mark(BUFFER_SIZE);
			while ((nb= bis.read(tabMax, 0, BUFFER_SIZE)) >= 0)
			{
				for (i= 0; i < nb; i++)
				{
					if (tabMax[i] == cNext)
					{
						if (++iStateChar >= tabDelimetre.length)
						{
							bFin= true;
							if (i < nb - 1)
							{
								if (bDebug)
								{
									tab= new byte[nb];
									System.arraycopy(tabMax, 0, tab, 0, nb);
									WDErreurManager.reportError(Messages.getBundleText(strings[3],
											ByteConverter.toText(tab)));
								}

								bis.reset();
								bis.skip(i + 1);
							}
							break;
						}
						else
						{
							cNext= tabDelimetre[iStateChar];
						}
					}
					else if (iStateChar > 0)
					{
						// Début de délimiteur non confirmé : on garde le plus long début du délimiteur qui termine la partie reconnue
						int iRepli= iStateChar - 1;
						while (!ByteBuffer.wrap(tabDelimetre, 0, iRepli).equals(ByteBuffer.wrap(tabDelimetre, iStateChar - iRepli, iRepli)))
							iRepli--;
						// la partie abandonnée venue du buffer précédent est restituée
						if (tab != null)
						{
							int iRendu= Math.min(iStateChar - iRepli, tab.length);
							os.write(tab, 0, iRendu);
							tab= iRendu < tab.length ? Arrays.copyOf(tab, tab.length - iRendu) : null;
						}
						iStateChar= iRepli;
						cNext= tabDelimetre[iRepli];
						i--; // l'octet peut poursuivre le délimiteur : il est testé à nouveau
					}
				}
				bis.mark(BUFFER_SIZE);
				if (bFin)
				{
					os.write(tabMax, 0, Math.max(0, i - iStateChar + 1));
					break;
				}

				// Début de délimiteur en fin de buffer : mis de côté en attendant la suite
				if (iStateChar > 0)
				{
					tab= new byte[iStateChar];
					System.arraycopy(tabDelimetre, 0, tab, 0, iStateChar);
				}
				os.write(tabMax, 0, Math.max(0, nb - iStateChar));
			}

			tabBuffer= os.toByteArray();
		}
		finally
		{
			if (os != null)
				os.close();
		}
		return tabBuffer;
	}

	/**
	 * Lecture
	 * 
	 * @param iTimeOut
	 *          TimeOut en ms
	 * @param iSize
	 *          Taille cible des données à lire
	 * @return buffer de données reçu sur le flux, ou null si rien n'est lu
	 * @throws IOException
	 *           si erreur interne
	 */
	public byte[] read(int iTimeOut, int iSize) throws IOException
	{
		setTimeout(iTimeOut);
		if (!isOpen())
			throw new SocketException(Messages.getBundleText(strings[0]));

		byte[] bByte= null;
		// 0 et 2 : jusqu'au délimiteur, 1 : taille en entête, 3 : taille fixe
		switch (mode)
		{
			case 0 :
				bByte= readUntilDelimiter(true);
				break;
			case 1 :
			{
				bByte= readLengthPrefixed();
				break;
			}
			case 2 :
				bByte= readUntilDelimiter(false);
				break;
			case 3 :
			{
				bByte= readExact(iSize);
				break;
			}
			default :
				throw new SocketException(strings[1]);
		}
		return bByte;
	}

	/**
	 * Lit une ligne contenant la taille, puis les données de cette taille
	 */
	private byte[] readLengthPrefixed() throws IOException
	{
		InputStream in= getInputStream();
		if (in == null)
			throw new SocketException(Messages.getBundleText(strings[0]));
		int iLength= 0;

		DataInputStream dataIn= new DataInputStream(in);

		String sLength= dataIn.readLine();
		if (sLength != null)
			iLength= Conversions.parseInt(sLength);
		if (iLength < 0)
			throw new IOException();
		setTimeout(0);
		// Lecture par blocs : la mémoire suit les données effectivement reçues
		int iChunk= Math.min(iLength, BUFFER_SIZE);
		byte[] chunk= new byte[iChunk];
		ByteArrayOutputStream os= new ByteArrayOutputStream(iChunk);
		int iRemaining= iLength;
		while (iRemaining > 0)
		{
			int n= Math.min(iRemaining, chunk.length);
			dataIn.readFully(chunk, 0, n);
			os.write(chunk, 0, n);
			iRemaining-= n;
		}
		return os.toByteArray();
	}

	/**
	 * Ne fait rien par défaut.
	 * 
	 * @throws IOException
	 *           si erreur interne
	 */
	public void sendTo(byte[] tab, String sAddress, int iPort) throws IOException
	{
	}

	/**
	 * @throws IOException
	 *           si erreur interne
	 */
	public abstract boolean hasAvailable(int timeout) throws IOException;

	/**
	 * @throws IOException
	 *           si erreur interne
	 */
	public abstract boolean isConnected() throws IOException;

	/**
	 * @throws IOException
	 *           si erreur interne
	 */
	public abstract boolean isOpen() throws IOException;

	/**
	 * Fonction d'écriture
	 * 
	 * @param tabData
	 *          donnée à écrire
	 * @throws IOException
	 *           si erreur interne
	 */
	public void write(byte[] tabData) throws IOException
	{
		if (!isOpen())
			throw new SocketException(Messages.getBundleText(strings[0]));

		OutputStream os= getOutputStream();
		if (os != null)
		{
			switch (mode)
			{
				case 0 :
				case 2 :
				{
					os.write(tabData);
					os.write(ByteConverter.toBytes(delimiter));
					break;
				}
				case 1 :
				{
					// taille puis données
					os.write(ByteConverter.toBytes(tabData.length + strings[4]));
					os.write(tabData);
					break;
				}
				case 3 :
				{
					os.write(tabData);
					break;
				}
				default :
					throw new SocketException(strings[1]);
			}
			os.flush();
		}
		else
		{
			throw new SocketException(Messages.getBundleText(strings[0]));
		}
	}

	public abstract int getPort();

	public abstract String getAddress2();

	public abstract InputStream getInputStream() throws IOException;

	public abstract OutputStream getOutputStream() throws IOException;

	public abstract void setTimeout(int iTimeOut) throws SocketException;

	public synchronized void close2() throws IOException
	{
		if (inputStream != null)
		{
			try
			{
				inputStream.close();
			}
			catch (IOException e)
			{
			}
			inputStream= null;
		}
		if (outputStream != null)
		{
			try
			{
				outputStream.close();
			}
			catch (IOException e)
			{
			}
			outputStream= null;
		}

	}

	public void reset()
	{
		delimiter= null;
		inputStream= null;
		outputStream= null;
	}

	public void setMode(int i)
	{
		mode= i;
	}

	public void setDelimiter(String delimiter2)
	{
		delimiter= delimiter2;
	}

	private byte[] readExact(int iSize) throws IOException
	{
		if (iSize <= 0)
			return null;

		InputStream is= getInputStream();
		if (is != null)
		{
			byte[] tabRet= new byte[iSize];
			int nb= is.read(tabRet, 0, iSize);
			if (nb >= 0)
			{
				if (nb < iSize)
				{
					byte[] tabTmp= new byte[nb];
					System.arraycopy(tabRet, 0, tabTmp, 0, nb);
					tabRet= tabTmp;
				}
			}
			else
				tabRet= null;
			return tabRet;
		}
		else
			throw new SocketException(Messages.getBundleText(strings[0]));
	}

	/**
	 * Renvoie le duplicata
	 * 
	 * @throws IOException
	 */
	public abstract Connexion duplicate() throws IOException;

	private static String decode(char[] array) {
		int i = array.length;
		for (int j = 0; i > j; j = j+1) {
			char c = array[j];
			int iPos = j % 5;
			int key = iPos != 0 ? iPos != 1 ? iPos != 2 ? iPos != 3 ? 36 : 1 : 15 : 115 : 79;
			array[j] = ((char)(c ^ key));
		}
		return new String(array).intern();
	}

	private static char[] decode(String str) {
		char[] tab = str.toCharArray();
		if (tab.length == 1) {
			tab[0] ^= 36;
		}
		return tab;
	}
}
