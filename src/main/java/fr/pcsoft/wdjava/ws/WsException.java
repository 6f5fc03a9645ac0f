/*
 * Exception type extending WDBaseException, built from a message alone or from a message plus a
 * detail string.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.c.WDBaseException;

public class WsException extends WDBaseException {

   public WsException(String message, String detail) {
      super(message, detail);
   }

   public WsException(String message) {
      super(message);
   }
}
