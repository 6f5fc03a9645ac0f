/*
 * Keeps static registries of query sessions and named cursors, shared by every caller in the
 * process. addSession numbers a session and makes it current. executeQuery fills a stored query's
 * SQL placeholders with parameter values and passes the resulting SQL to registerCursor, which
 * files the cursor under its lower-cased name. closeCurrent closes the current session together
 * with its cursors. A listener, registered when the class loads, closes each session on
 * application exit.
 */
package fr.pcsoft.wdjava.database.hf.cache;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.utils.TextUtils2;
import fr.pcsoft.wdjava.database.hf.SqlSplitter;
import fr.pcsoft.wdjava.database.hf.requete.parsing.WDDescRequeteWDR;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public final class ResultCache {
   private static final String[] STRINGS = new String[]{"%'", "ERR_REQUETE_INCONNUE", "ERR_PARAMETRES_REQUETE", "%", "'%", "%", "ERR_PAS_DE_CONNEXION_SQL"};
   /**
    * Created by the first addSession and null until then; the lookups treat null as empty.
    */
   private static LinkedList<QuerySession> sessions = null;
   /**
    * Keys are lower-cased cursor names, so lookups ignore case. The map is created by the first
    * registerCursor.
    */
   private static HashMap<String, Cursor2> cursors = null;
   /**
    * The session returned by getCurrent. addSession and activate set it, and closeCurrent moves it
    * to the last remaining session.
    */
   private static QuerySession current = null;
   /**
    * The counters only grow, so the first session and the first cursor each get id 1, and ids are
    * not reused after a close.
    */
   private static int lastSessionId = 0;
   private static int lastCursorId = 0;

   /**
    * Scans the sessions in insertion order and returns the first one with the id. Returns null
    * when none matches or no session was ever added.
    */
   public static final QuerySession findById(int id) {
      if(sessions != null) {
         Iterator<QuerySession> iterator = sessions.iterator();

         while(iterator.hasNext()) {
            QuerySession session;
            if((session = iterator.next()).getId() == id) {
               return session;
            }
         }
      }

      return null;
   }

   /**
    * Looks up the stored query by name and substitutes parameters by position into its original
    * SQL. The result is registered as a cursor named after the query, and the method returns what
    * the session's attachCursor reports.
    */
   public static final boolean executeQuery(QuerySession session, String queryName, WDObjet... parameters) {
      WDDescRequeteWDR query;
      if((query = WDAppelContexte.getContexte().getRequeteManager().getRequeteWDR(queryName)) == null) {
         WDErreurManager.raiseError(Messages.getMessage(STRINGS[1], queryName));
      }

      String code = query.getCodeSQLOriginal();
      // Parameter names come in order of appearance, and parameters are matched to them by
      // position, not by name.
      String[] parameterNames = SqlSplitter.extractParameters(code);
      int count = parameterNames == null?0:parameterNames.length;
      if(count > 0) {
         // With enough parameters, every name is substituted. With too few, the session records
         // the parameter error and only the supplied ones are used: names {a, b} with one
         // parameter replace just {a} and leave {b} in the SQL.
         if(parameters != null && parameters.length >= count) {
            count = Math.min(parameters.length, parameterNames.length);
         } else {
            session.setValue(0, Messages.getMessage(STRINGS[2]));
            count = parameters == null?0:parameters.length;
         }
      }

      // Replaces each parameter placeholder of the SQL code with the parameter value.
      for(int index = 0; index < count; ++index) {
         // A null name or a null parameter leaves that placeholder untouched.
         if(parameterNames[index] != null && parameters != null && parameters[index] != null) {
            String parameterName = parameterNames[index];
            String search = "{" + parameterName + "}";
            String value = parameters[index].getString();
            String candidate;
            // The two-sided %{name}% form is tested first, since %{name} would also match it and
            // leave the trailing percent sign outside the quotes. Example: the value O'Brien in
            // %{name}% becomes '%O''Brien%', with the quote doubled for SQL.
            if(code.indexOf(candidate = "" + STRINGS[3] + "{" + parameterName + "}" + STRINGS[5]) != -1) {
               search = candidate;
               value = "" + STRINGS[4] + value.replace("'", "''") + STRINGS[0];
            } else if(code.indexOf(candidate = "" + STRINGS[3] + "{" + parameterName + "}") != -1) {
               search = candidate;
               value = "" + STRINGS[4] + value.replace("'", "''") + "'";
            } else if(code.indexOf(candidate = "{" + parameterName + "}" + STRINGS[5]) != -1) {
               search = candidate;
               value = "'" + value.replace("'", "''") + STRINGS[0];
            } else if(!parameters[index].isNumerique()) {
               value = "'" + value.replace("'", "''") + "'";
            }

            code = TextUtils2.replace(code, search, value);
         }
      }

      return registerCursor(session, queryName, code);
   }

   /**
    * Does nothing when there is no current session. Otherwise it closes the cursors whose entry is
    * that session, closes and removes the session, and makes the most recently added remaining
    * session current, or none.
    */
   public static final void closeCurrent() {
      QuerySession session;
      if((session = getCurrent(false)) != null) {
         Cursor2 cursor;
         if(cursors != null) {
            // Iterates over a copy because closeCursor removes entries from the map.
            Iterator<Cursor2> iterator = new ArrayList<Cursor2>(cursors.values()).iterator();

            while(iterator.hasNext()) {
               if((cursor = iterator.next()).getEntry() == session) {
                  closeCursor(cursor.getName());
               }
            }
         }

         session.close();
         sessions.remove(session);
         // The fallback is the last session in the list, which need not be the session that was
         // current before.
         current = sessions.isEmpty()?null:sessions.getLast();

      }
   }

   /**
    * Calls close on each session but leaves the list, the cursor map and the current session as
    * they are. It runs at application exit.
    */
   public static final void closeAll() {
      if(sessions != null) {
         Iterator<QuerySession> iterator = sessions.iterator();

         while(iterator.hasNext()) {
            iterator.next().close();
         }
      }

   }

   /**
    * Gives the session the next id and makes it current, so later queries use it until another
    * session is activated or it is closed.
    */
   public static final void addSession(QuerySession session) {
      if(sessions == null) {
         sessions = new LinkedList();
      }

      ++lastSessionId;
      session.setId(lastSessionId);
      sessions.add(session);
      current = session;
   }

   /**
    * With required true and no current session, raises the no-connection error. Otherwise it
    * returns the current session, which may be null.
    */
   public static final QuerySession getCurrent(boolean required) {
      if(current == null && required) {
         WDErreurManager.raiseError(Messages.getMessage(STRINGS[6]));
      }

      return current;
   }

   /**
    * A cursor with the same name, ignoring case, is released and replaced, even when it belongs to
    * another session. The new cursor is created by the session, stored, numbered from the shared
    * counter and then attached; the result of attachCursor is returned.
    */
   public static final boolean registerCursor(QuerySession session, String name, String sql) {
      Cursor2 cursor;
      if((cursor = getCursor(name, false)) != null) {
         cursor.release();
      }

      cursor = session.createCursor(name, sql);
      if(cursors == null) {
         cursors = new HashMap();
      }

      cursors.put(name.toLowerCase(), cursor);
      ++lastCursorId;
      cursor.setId(lastCursorId);
      return session.attachCursor(cursor);
   }

   /**
    * Removes and releases the cursor with the name, ignoring case. An unknown name does nothing.
    */
   public static final void closeCursor(String name) {
      Cursor2 cursor = null;
      if(cursors != null) {
         cursor = cursors.remove(name.toLowerCase());
      }

      if(cursor != null) {
         cursor.release();
      }

   }

   /**
    * Switches the current session only when the id is known and the session reports itself active.
    * Returns whether the switch happened.
    */
   public static final boolean activate(int id) {
      QuerySession session;
      if((session = findById(id)) != null && session.isActive()) {
         current = session;
         return true;
      } else {
         return false;
      }
   }

   /**
    * Looks the name up ignoring case. With required true, a missing name raises the unknown-query
    * error, naming the query.
    */
   public static final Cursor2 getCursor(String name, boolean required) {
      Cursor2 cursor = null;
      if(cursors != null) {
         cursor = cursors.get(name.toLowerCase());
      }

      if(cursor == null && required) {
         WDErreurManager.raiseError(Messages.getMessage(STRINGS[1], name));
      }

      return cursor;
   }

   // Decodes an entry of the obfuscated string table.
   private static String decode(char[] chars) {
      int length = chars.length;

      for(int index = 0; length > index; ++index) {
         char current = chars[index];
         char key;
         switch(index % 5) {
         case 0:
            key = 102;
            break;
         case 1:
            key = 59;
            break;
         case 2:
            key = 106;
            break;
         case 3:
            key = 15;
            break;
         default:
            key = 124;
         }

         chars[index] = (char)(current ^ key);
      }

      return (new String(chars)).intern();
   }

   private static char[] toChars(String value) {
      char[] chars;
      if((chars = value.toCharArray()).length == 1) {
         chars[0] = (char)(chars[0] ^ 124);
      }

      return chars;
   }

   static {
      // Registered once when the class loads, so sessions are closed on exit even if closeAll is
      // never called directly.
      WDApplication.getInstance().addListener(new ResultCacheCloser());
   }
}
