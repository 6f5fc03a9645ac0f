/*
 * Drives SocketRegistry's named TCP and UDP connections end to end on the loopback interface, with
 * the test itself acting as the peer through plain java.net sockets. Outgoing data goes through
 * send or sendTo and is checked with text(in, n), which blocks for exactly n bytes; incoming data
 * is written by the peer and fetched with read, given a time-out in milliseconds and a size. The
 * registry is static, so every test disconnects or removes its names in finally. bytes, text and
 * field are shared with the Bluetooth test.
 */
package fr.pcsoft.wdjava.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.pcsoft.wdjava.api.WDAPIVM;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.messages.Messages;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The socket functions on loopback (127.0.0.1), against peers that the test runs.
 * Robolectric only because SocketRegistry registers its exit hook with the WDApplication.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketRegistryTest {

	private static final String LOCAL = "127.0.0.1";

	@Test
	public void clientSendsAndReadsInTheFourModes() throws Exception {
		// Port 0 lets the system pick a free port; the backlog of 5 queues the connection, so
		// connect can return before accept runs.
		try (ServerSocket peer = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			// connect takes the name, the port, the host, then a time-out; openConnection further
			// down takes the host before the port.
			assertTrue(SocketRegistry.connect("client", peer.getLocalPort(), LOCAL, 2000));
			try (Socket remote = peer.accept()) {
				InputStream in = remote.getInputStream();
				OutputStream out = remote.getOutputStream();

				// mode 1 (default): length, end of line, data
				SocketRegistry.send("client", bytes("hello"));
				// 8 bytes = "5" + CRLF + "hello".
				assertEquals("5\r\nhello", text(in, 8));
				out.write(bytes("4\r\nback"));
				assertEquals("back", text(SocketRegistry.read("client", false, 2000, 0)));

				// mode 2: data then delimiter; a delimiter prefix just before the delimiter stays in the data
				SocketRegistry.configure("client", 2, "\r\n");
				SocketRegistry.send("client", bytes("line1"));
				assertEquals("line1\r\n", text(in, 7));
				// With CRLF as the delimiter, the lone CR after "ab" is not a delimiter, so the
				// first read yields "ab\r" and leaves "cd\r\n" for the next one.
				out.write(bytes("ab\r\r\ncd\r\n"));
				assertEquals("ab\r", text(SocketRegistry.read("client", false, 2000, 0)));
				assertEquals("cd", text(SocketRegistry.read("client", false, 2000, 0)));
				// a delimiter whose start repeats is found after a partial match breaks, also across two reads
				SocketRegistry.configure("client", 2, "]]>");
				// In "[[1,2]]]>" the first "]]" matches partly, the third "]" breaks the match,
				// and matching restarts at the second "]", giving "[[1,2]"; "[3]]" is then left
				// over with its tail "]]" as a partial match.
				out.write(bytes("[[1,2]]]>ok]]>[3]]"));
				assertEquals("[[1,2]", text(SocketRegistry.read("client", false, 2000, 0)));
				assertEquals("ok", text(SocketRegistry.read("client", false, 2000, 0)));
				// The closing "]>" arrives 300 ms later, so the next read has to wait within its
				// 2000 ms time-out and join it to the held "[3]]" to produce "[3]".
				new Thread(() -> {
					try {
						Thread.sleep(300);
						out.write(bytes("]>"));
					} catch (Exception e) {
						throw new IllegalStateException(e);
					}
				}).start();
				assertEquals("[3]", text(SocketRegistry.read("client", false, 2000, 0)));
				assertNull("nothing within the time-out", SocketRegistry.read("client", false, 200, 0));

				// mode 3: raw, up to the size asked
				SocketRegistry.configure("client", 3, "");
				SocketRegistry.send("client", bytes("raw"));
				assertEquals("raw", text(in, 3));
				out.write(bytes("0123456789"));
				// In mode 3 the size caps a read: 4 returns "0123", and 20 returns only the six
				// bytes left instead of waiting for twenty.
				assertEquals("0123", text(SocketRegistry.read("client", true, 0, 4)));
				assertEquals("456789", text(SocketRegistry.read("client", true, 0, 20)));
			}
		} finally {
			SocketRegistry.disconnect("client");
		}
	}

	@Test
	public void serverTakesEachClientAsANamedConnection() throws Exception {
		int port = freePort();
		// false asks for a TCP listener; the port comes from freePort, whose probe socket is
		// already closed.
		assertTrue(SocketRegistry.openConnection("server", LOCAL, port, false));
		try (Socket first = new Socket(LOCAL, port); Socket second = new Socket(LOCAL, port)) {
			first.getOutputStream().write(bytes("5\r\nfirst"));
			// A read on the server name takes the first pending client and returns its framed
			// data.
			assertEquals("first", text(SocketRegistry.read("server", false, 2000, 0)));

			// With the first client taken, waitFor reports the second client waiting within 2000
			// ms.
			assertTrue(SocketRegistry.waitFor("server", 2000));
			// asking the state leaves the waiting client to be taken
			assertTrue(SocketRegistry.isConnected("server"));
			// createSession turns the waiting client into its own named connection; the test
			// expects a 16-character name.
			String session = SocketRegistry.createSession("server");
			assertEquals(16, session.length());
			// "10" counts the ten bytes of "viaSession".
			second.getOutputStream().write(bytes("10\r\nviaSession"));
			assertEquals("viaSession", text(SocketRegistry.read(session, false, 2000, 0)));
			SocketRegistry.send(session, bytes("ok"));
			assertEquals("2\r\nok", text(second.getInputStream(), 5));
			SocketRegistry.disconnect(session);
		} finally {
			SocketRegistry.disconnect("server");
		}
	}

	@Test
	public void serverReadWithoutClientReturnsNothingAfterItsTimeOut() throws Exception {
		assertTrue(SocketRegistry.openConnection("idle", LOCAL, freePort(), false));
		try {
			long start = System.currentTimeMillis();
			assertNull(SocketRegistry.read("idle", false, 300, 0));
			// The 5 s bound shows the read gave up after its 300 ms time-out instead of blocking
			// on accept.
			assertTrue(System.currentTimeMillis() - start < 5000);
		} finally {
			SocketRegistry.disconnect("idle");
		}
	}

	@Test
	public void emptyAddressListensOnEveryInterface() throws Exception {
		// Neither endpoint is stored in the registry, so each one is closed directly with close2.
		TcpServer tcp = new TcpServer(freePort(), "");
		UdpSocket udp = new UdpSocket(freePort(), "");
		try {
			// An empty address must bind the wildcard address, checked on the private sockets
			// through field.
			assertTrue(((ServerSocket) field(tcp, "serverSocket")).getInetAddress().isAnyLocalAddress());
			assertTrue(((DatagramSocket) field(udp, "socket")).getLocalAddress().isAnyLocalAddress());
		} finally {
			tcp.close2();
			udp.close2();
		}
	}

	@Test
	public void udpEndpointSendsToAndReadsOneDatagram() throws Exception {
		int port = freePort();
		// true selects a UDP endpoint bound to the loopback port.
		assertTrue(SocketRegistry.openConnection("udp", LOCAL, port, true));
		try (DatagramSocket peer = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			peer.send(new DatagramPacket(bytes("dgram"), 5, InetAddress.getLoopbackAddress(), port));
			assertEquals("dgram", text(SocketRegistry.read("udp", false, 2000, 0)));
			// For UDP, info kinds 1 and 2 are expected to give the address and the port of the
			// last datagram's sender.
			assertEquals(LOCAL, SocketRegistry.queryInfo("udp", 1));
			assertEquals(String.valueOf(peer.getLocalPort()), SocketRegistry.queryInfo("udp", 2));

			// sendTo names the receiver explicitly; the 100-byte buffer and the 2 s time-out bound
			// the peer's receive.
			SocketRegistry.sendTo("udp", bytes("reply"), LOCAL, peer.getLocalPort());
			DatagramPacket packet = new DatagramPacket(new byte[100], 100);
			peer.setSoTimeout(2000);
			peer.receive(packet);
			assertEquals("reply", new String(packet.getData(), 0, packet.getLength(), StandardCharsets.ISO_8859_1));
			// The reply was sent out, not back, so with no incoming datagram the read times out to
			// null.
			assertNull(SocketRegistry.read("udp", false, 200, 0));
			try {
				SocketRegistry.send("udp", bytes("x"));
				fail("send on UDP is refused: sendTo names the receiver");
			} catch (WDException e) {
				assertMessage("ERR_UDP_ENVOI", e, "");
			}
		} finally {
			SocketRegistry.disconnect("udp");
		}
	}

	@Test
	public void connectionsCloseOneByOneAndAllAtTheEndOfTheProgram() throws Exception {
		try (ServerSocket peer = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			int port = peer.getLocalPort();
			// Both names connect to the same peer; the accepts below take them in connect order,
			// so remoteOne belongs to "one".
			SocketRegistry.connect("one", port, LOCAL, 2000);
			SocketRegistry.connect("two", port, LOCAL, 2000);
			try (Socket remoteOne = peer.accept(); Socket remoteTwo = peer.accept()) {
				assertTrue(SocketRegistry.isConnected("one"));
				assertEquals(LOCAL, SocketRegistry.queryInfo("one", 1));
				assertEquals(String.valueOf(port), SocketRegistry.queryInfo("one", 2));

				SocketRegistry.disconnect("one");
				assertFalse(SocketRegistry.contains("one"));
				// -1 means the peer saw end of stream, which shows that disconnect closed the
				// socket and did not just drop the name.
				assertEquals(-1, remoteOne.getInputStream().read());
				try {
					SocketRegistry.send("one", bytes("x"));
					fail("a closed socket is unknown");
				} catch (WDException e) {
					assertMessage("ERR_SOCKET_INCONNUE", e, "one");
				}

				// Ending the program runs the exit hook registered with the application, which
				// also closes "two".
				WDAPIVM.finProgramme();
				remoteTwo.setSoTimeout(2000);
				assertEquals("the exit hook closed it", -1, remoteTwo.getInputStream().read());
			}
		} finally {
			// The hook has already closed "two", so only its registry entry is dropped here.
			SocketRegistry.remove("two");
		}
	}

	@Test
	public void connectRefusedOrBadArgumentsRaiseErrors() throws Exception {
		try {
			// freePort's port has no listener, so the connection is refused and the name must not
			// be stored.
			SocketRegistry.connect("refused", freePort(), LOCAL, 2000);
			fail("nobody listens");
		} catch (NetworkException e) {
			assertMessage("ERR_CONNEXION_SOCKET", e, "");
			assertFalse(SocketRegistry.contains("refused"));
		}
		try {
			// 70000 is above 65535, the highest TCP port.
			SocketRegistry.connect("bad", 70000, LOCAL, 2000);
			fail("port out of range");
		} catch (WDException e) {
			assertMessage("ERR_PORT_INVALIDE", e, "70000");
		}
	}

	private static void assertMessage(String key, Exception e, String parameter) {
		// The non-empty check keeps the comparison from passing on two empty texts.
		assertFalse(Messages.getBundleText(key).isEmpty());
		assertEquals(Messages.getBundleText(key, parameter), e.getMessage());
	}

	static byte[] bytes(String s) {
		// ISO-8859-1 maps each char from 0 to 255 to one byte, so string lengths equal byte counts
		// in the framing checks.
		return s.getBytes(StandardCharsets.ISO_8859_1);
	}

	static String text(byte[] data) {
		// null passes through, so a timed-out read can be checked with assertNull.
		return data == null ? null : new String(data, StandardCharsets.ISO_8859_1);
	}

	static String text(InputStream in, int n) throws Exception {
		byte[] data = new byte[n];
		// readFully blocks until exactly n bytes arrive, or throws EOFException if the stream ends
		// first.
		new java.io.DataInputStream(in).readFully(data);
		return text(data);
	}

	private static int freePort() throws Exception {
		// The probe socket is closed on return, which leaves its port free for the test to bind.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return s.getLocalPort();
		}
	}

	static Object field(Object o, String name) throws Exception {
		// getDeclaredField searches only the runtime class itself and not its superclasses.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
