package fr.pcsoft.wdjava.net.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import fr.pcsoft.wdjava.core.messages.Messages;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Bluetooth de l'appareil (adaptateur par défaut) : connexion RFCOMM vers un appareil et socket d'écoute RFCOMM.<br>
 * Le service est désigné par son UUID, ou par un nom dont l'UUID est dérivé : un client et un serveur
 * qui donnent le même nom se rejoignent.
 */
public class BluetoothService {

	private static BluetoothService instance;

	public static synchronized BluetoothService getInstance() {
		if (instance == null) {
			instance = new BluetoothService();
		}
		return instance;
	}

	/**
	 * Connexion RFCOMM au service de l'appareil d'adresse MAC donnée.
	 */
	public BluetoothSocket connect(String sAdresse, String sService) throws BluetoothException, IOException {
		BluetoothAdapter adapter = getAdapter();
		if (!BluetoothAdapter.checkBluetoothAddress(sAdresse)) {
			throw new BluetoothException(Messages.getBundleText("ERR_BLUETOOTH_ADRESSE", sAdresse));
		}
		adapter.cancelDiscovery();
		BluetoothSocket socket = adapter.getRemoteDevice(sAdresse).createRfcommSocketToServiceRecord(getUuid(sService));
		socket.connect();
		return socket;
	}

	/**
	 * Socket d'écoute RFCOMM du service. L'adresse de la radio locale est sans objet sur Android (une seule radio).
	 */
	public BluetoothServerSocket createServerSocket(String sService, String sAdresseRadio) throws BluetoothException, IOException {
		return getAdapter().listenUsingRfcommWithServiceRecord(sService, getUuid(sService));
	}

	private static BluetoothAdapter getAdapter() throws BluetoothException {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || !adapter.isEnabled()) {
			throw new BluetoothException(Messages.getBundleText("ERR_BLUETOOTH_INDISPONIBLE"));
		}
		return adapter;
	}

	private static UUID getUuid(String sService) {
		try {
			return UUID.fromString(sService);
		} catch (IllegalArgumentException e) {
			return UUID.nameUUIDFromBytes(sService.getBytes(StandardCharsets.UTF_8));
		}
	}
}
