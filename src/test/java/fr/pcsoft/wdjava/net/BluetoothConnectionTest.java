/*
 * Exercises the Bluetooth RFCOMM client and server through SocketRegistry, with Robolectric's
 * shadow sockets playing the remote side: bytes written to a shadow's input feeder reach the
 * code's read, and what the code sends lands in the shadow's output sink. Each test stores its
 * connection under a name, drives it only through the registry's read, send and queryInfo, and
 * disconnects that name in a finally block so the static registry is empty for the next test.
 * enableBluetooth runs before every test, so adapter is always the shadowed default adapter,
 * switched on.
 */
package fr.pcsoft.wdjava.net;

import static fr.pcsoft.wdjava.net.SocketRegistryTest.bytes;
import static fr.pcsoft.wdjava.net.SocketRegistryTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import fr.pcsoft.wdjava.net.bluetooth.BluetoothException;

import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothServerSocket;
import org.robolectric.shadows.ShadowBluetoothSocket;

/**
 * RFCOMM client and server under Robolectric's Bluetooth shadows, framed as the TCP sockets.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothConnectionTest {

	/**
	 * Well-formed colon-separated hardware address, used as the remote device by both the client
	 * and the server test.
	 */
	private static final String DEVICE = "00:11:22:33:44:55";

	private BluetoothAdapter adapter;

	@Before
	public void enableBluetooth() {
		// Grants the runtime permissions that Android checks on Bluetooth connect and scan calls.
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
				Manifest.permission.BLUETOOTH_SCAN);
		adapter = BluetoothAdapter.getDefaultAdapter();
		// Turns the adapter on; bluetoothOffOrBadAddressIsRefused later turns it off to reach the
		// unavailable error.
		shadowOf(adapter).setEnabled(true);
	}

	@Test
	public void clientSendsAndReadsFramedDataAndTimesOutWithNothing() throws Exception {
		SocketRegistry.store("bt", new BluetoothConnection(DEVICE, "Kmorders", 1000));
		try {
			// the shadow device hands out one socket: the one the connection holds
			ShadowBluetoothSocket remote = shadow(adapter.getRemoteDevice(DEVICE).createRfcommSocketToServiceRecord(UUID.randomUUID()));

			// With nothing fed yet, a 200 ms read must come back null instead of blocking.
			assertNull("nothing within the time-out", SocketRegistry.read("bt", false, 200, 0));
			// Mode-1 framing: decimal length 4, CRLF, then the four data bytes.
			remote.getInputStreamFeeder().write(bytes("4\r\nping"));
			assertEquals("ping", text(SocketRegistry.read("bt", false, 1000, 0)));
			SocketRegistry.send("bt", bytes("pong"));
			// 7 bytes = "4" + CRLF + "pong"; the read of the sink blocks until all seven have
			// arrived.
			assertEquals("4\r\npong", text(remote.getOutputStreamSink(), 7));
		} finally {
			SocketRegistry.disconnect("bt");
		}
	}

	@Test
	public void serverAcceptsADeviceOnFirstReadAfterItsTimeOut() throws Exception {
		BluetoothServer server = new BluetoothServer("Kmorders", "");
		SocketRegistry.store("btServer", server);
		try {
			// The first read times out because no device has connected yet, and the server must
			// still be listening for the next step.
			assertNull("no device within the time-out", SocketRegistry.read("btServer", false, 200, 0));

			// serverSocket is private, so the listening socket is reached by reflection in order
			// to get at its shadow.
			BluetoothServerSocket listening = (BluetoothServerSocket) SocketRegistryTest.field(server, "serverSocket");
			BluetoothDevice device = adapter.getRemoteDevice(DEVICE);
			// deviceConnected queues the device on the listening shadow and returns the socket the
			// server side will receive; the next read is expected to accept it.
			ShadowBluetoothSocket remote = shadow(((ShadowBluetoothServerSocket) Shadow.extract(listening)).deviceConnected(device));
			remote.getInputStreamFeeder().write(bytes("5\r\nhello"));
			assertEquals("hello", text(SocketRegistry.read("btServer", false, 1000, 0)));
			// Info kind 1 on the server is expected to give the connected device's address.
			assertEquals(DEVICE, SocketRegistry.queryInfo("btServer", 1));
			SocketRegistry.send("btServer", bytes("hi"));
			// 5 bytes = "2" + CRLF + "hi".
			assertEquals("2\r\nhi", text(remote.getOutputStreamSink(), 5));
		} finally {
			SocketRegistry.disconnect("btServer");
		}
	}

	@Test
	public void bluetoothOffOrBadAddressIsRefused() throws Exception {
		try {
			// The address is checked while Bluetooth is still on, so the error must be about the
			// address and not about availability.
			new BluetoothConnection("not-a-mac", "Kmorders", 1000);
			fail("bad address");
		} catch (BluetoothException e) {
			assertEquals(fr.pcsoft.wdjava.core.messages.Messages.getBundleText("ERR_BLUETOOTH_ADRESSE", "not-a-mac"), e.getMessage());
		}
		// Only now is the adapter switched off, so the server constructor fails because the radio
		// is off.
		shadowOf(adapter).setEnabled(false);
		try {
			new BluetoothServer("Kmorders", "");
			fail("Bluetooth is off");
		} catch (BluetoothException e) {
			assertEquals(fr.pcsoft.wdjava.core.messages.Messages.getBundleText("ERR_BLUETOOTH_INDISPONIBLE"), e.getMessage());
		}
	}

	/**
	 * Shadow.extract returns the Robolectric shadow behind a real BluetoothSocket, giving access
	 * to its feeder and sink.
	 */
	private static ShadowBluetoothSocket shadow(BluetoothSocket socket) {
		return Shadow.extract(socket);
	}
}
