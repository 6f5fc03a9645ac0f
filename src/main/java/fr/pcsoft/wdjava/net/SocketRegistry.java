package fr.pcsoft.wdjava.net;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.utils.TextHelper;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;

public class SocketRegistry {
   private static final String[] encodedMessages = {
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars(""))
   };

   private static HashMap sockets = null;
   public static boolean enabled = true;
   public static boolean ready = true;

   static {
      WDApplication.getInstance().addListener(new SocketCleanupHook());
   }

   public static final boolean connect(String host, int port, String target,
         int timeout) throws NetworkException {
      boolean connected = false;
      Connexion socket = null;
      if (host == null || host.equals("")) {
         WDErreurManager.raiseError(Messages.getBundleText(encodedMessages[3]));
      }

      if (port < 1 || port > 65535) {
         WDErreurManager.raiseError(Messages.getBundleText(encodedMessages[2],
               String.valueOf(port)));
      }

      if (contains(host)) {
         WDErreurManager.raiseError(Messages.getBundleText(encodedMessages[5], host));
      }

      try {
         socket = new Connexion(port, target, timeout);
         store(host, socket);
         connected = true;
      } catch (IOException ioe) {
         String errMsg = (ioe instanceof UnknownHostException)
               ? Messages.getBundleText(encodedMessages[4])
               : Messages.getBundleText(encodedMessages[1]);
         throw new NetworkException(errMsg, ioe.getMessage());
      }

      return connected;
   }

   public static final byte[] read(String host, boolean blocking, int timeout,
         int maxBytes) throws NetworkException {
      int readTimeout = blocking ? 0 : Math.abs(timeout);
      StreamConnection socket = findSocket(host, true);
      byte[] data = null;

      try {
         data = socket.read(readTimeout, maxBytes);
      } catch (SocketTimeoutException e) {
         // a timeout yields no data
         ;
      } catch (IOException ioe) {
         throw new NetworkException(Messages.getBundleText(encodedMessages[6]),
               ioe.getMessage());
      }

      return data;
   }

   public static final synchronized boolean openConnection(String host,
         String source, int port, boolean udp) throws NetworkException {
      boolean opened = false;
      StreamConnection socket = null;
      if (host == null || host.equals("")) {
         WDErreurManager.raiseError(Messages.getBundleText(encodedMessages[3]));
      }

      if (port < 1 || port > 65535) {
         WDErreurManager.raiseError(Messages.getBundleText(encodedMessages[2],
               String.valueOf(port)));
      }

      if (contains(host)) {
         WDErreurManager.raiseError(Messages.getBundleText(encodedMessages[5], host));
      }

      try {
         socket = udp
               ? (StreamConnection) new UdpSocket(port, source)
               : (StreamConnection) new TcpServer(port, source);
         store(host, socket);
         opened = true;
      } catch (IOException ioe) {
         String errMsg = Messages.getBundleText(encodedMessages[12], host);
         if (ioe instanceof UnknownHostException) {
            errMsg = errMsg
                  + "\n"
                  + Messages
                        .getBundleText(encodedMessages[11], String.valueOf(port),
                              source);
         }

         throw new NetworkException(errMsg, ioe.getMessage());
      }

      return opened;
   }

   public static final boolean isConnected(String host)
         throws NetworkException {
      StreamConnection socket = findSocket(host, true);

      try {
         return socket.isConnected();
      } catch (IOException e) {
         throw new NetworkException(Messages.getBundleText(encodedMessages[0],
               host), e.getMessage());
      }
   }

   private static final synchronized StreamConnection findSocket(String host,
         boolean strict) {
      StreamConnection socket = null;
      if (sockets != null) {
         socket = (StreamConnection) sockets.get(host);
         if (socket != null) {
            return socket;
         }
      }

      if (strict) {
         WDErreurManager.raiseError(Messages.getBundleText(encodedMessages[8], host));
      }

      return socket;
   }

   public static final String queryInfo(String host, int infoType) {
      StreamConnection socket = findSocket(host, true);
      String result = "";
      synchronized (socket) {
         switch (infoType) {
         case 1:
            result = socket.getAddress();
            break;
         case 2:
            int port = socket.getPort();
            if (port >= 0) {
               result = String.valueOf(port);
            }
            break;
         default:
            WDErreurManager.raiseError(Messages.getBundleText(encodedMessages[13]));
         }

         return result;
      }
   }

   public static final String createSession(String host)
         throws NetworkException {
      StreamConnection original = findSocket(host, true);
      try {
         Connexion clone = original.duplicate();
         if (clone == null) {
            throw new NetworkException(Messages.getBundleText(
                  encodedMessages[10], host));
         } else {
            String sessionId = TextHelper.randomString(16);
            store(sessionId, clone);
            return sessionId;
         }
      } catch (IOException e) {
         throw new NetworkException(Messages.getBundleText(encodedMessages[0],
               host), e.getMessage());
      }
   }

   static final synchronized void closeAll() {
      if (sockets == null) {
         return;
      } else {
         Iterator iterator = sockets.values().iterator();

         while (iterator.hasNext()) {
            StreamConnection connection = (StreamConnection) iterator.next();

            try {
               connection.close();
            } catch (Exception e) {
               // errors while closing are ignored
               ;
            }
         }

      }
   }

   public static final void configure(String host, int mode, String text) {
      StreamConnection socket = findSocket(host, true);
      if (mode < 0 || mode > 3) {
         WDErreurManager.raiseError(Messages.getBundleText(encodedMessages[9]));
      }

      synchronized (socket) {
         socket.setMode(mode);
         socket.setDelimiter(text);
      }
   }

   public static final synchronized boolean contains(String key) {
      return sockets == null ? false : sockets.containsKey(key);
   }

   public static final boolean waitFor(String host, int timeout)
         throws NetworkException {
      StreamConnection socket = findSocket(host, true);

      try {
         return socket.hasAvailable(Math.max(0, timeout));
      } catch (IOException e) {
         throw new NetworkException(Messages.getBundleText(encodedMessages[0],
               host), e.getMessage());
      }
   }

   public static final void disconnect(String host) throws NetworkException {
      StreamConnection socket = findSocket(host, true);

      try {
         socket.close();
         remove(host);
      } catch (IOException ioe) {
         throw new NetworkException(Messages.getBundleText(encodedMessages[0],
               host), ioe.getMessage());
      }
   }

   public static final void send(String host, byte[] payload)
         throws NetworkException {
      StreamConnection socket = findSocket(host, true);

      try {
         socket.write(payload);
      } catch (IOException ioe) {
         throw new NetworkException(Messages.getBundleText(encodedMessages[7]),
               ioe.getMessage());
      }
   }

   public static final synchronized void store(String key,
         StreamConnection socket) {
      if (sockets == null) {
         sockets = new HashMap();
      }

      sockets.put(key, socket);
   }

   public static final synchronized void remove(String key) {
      if (sockets != null) {
         StreamConnection removed = (StreamConnection) sockets.remove(key);
         if (removed != null) {
            removed.reset();
         }
      }
   }

   public static final void sendTo(String host, byte[] payload,
         String destination, int port) throws NetworkException {
      StreamConnection socket = findSocket(host, true);

      try {
         socket.onHeader(payload, destination, port);
      } catch (IOException ioe) {
         throw new NetworkException(Messages.getBundleText(
               encodedMessages[7], host), ioe.getMessage());
      }
   }

   // XOR-decodes a string with a repeating five-value key
   private static String decode(char[] chars) {
      for(int i = 0, n = chars.length; n > i; ++i) {
         char c = chars[i];
         char k;
         switch(i % 5) {
            case 0:
               k = 25;
               break;
            case 1:
               k = 43;
               break;
            case 2:
               k = 111;
               break;
            case 3:
               k = 35;
               break;
            default:
               k = 74;
         }

        chars[i] = ((char)(c ^ k));
      }

      return new String(chars).intern();
   }

   private static char[] toChars(String str) {
      char[] chars = str.toCharArray();
      if (chars.length < 2) {
         chars[0] = ((char)(chars[0] ^ 'J'));
      }

      return chars;
   }
}
