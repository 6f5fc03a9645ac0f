/*
 * Carries a query failure message with an optional detail. The integer constructor stores the
 * code's decimal text as the detail.
 */
package fr.pcsoft.wdjava.database.hf.cache;

import fr.pcsoft.wdjava.core.exception.WDException;

public class QueryException extends WDException {
   public QueryException(String message, String detail) {
      super(message, detail);
   }

   public QueryException(String message, int code) {
      super(message, String.valueOf(code));
   }

   public QueryException(String message) {
      super(message);
   }
}
