/*
 * Models one INI section as a name plus an insertion-ordered map from normalized keys to
 * IniProperty entries. load pulls key=value lines from a shared reader and stops at the next
 * bracketed header, rewinding so the caller can read that header next. save prints each entry in
 * map order. Every key lookup first passes through IniFile.normalizeKey. clear releases each entry
 * and leaves both name and map null.
 */
package fr.pcsoft.wdjava.ini;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.Map;

public class IniFile2 {
   public static final char SECTION_OPEN = '[';
   public static final char SECTION_CLOSE = ']';
   private String name;
   /**
    * A LinkedHashMap keeps insertion order, so save and toText emit entries in the order they were
    * loaded or first put; keys are normalized strings and values are IniProperty.
    */
   private Map entries;
   private static final char COMMENT_CHAR = ';';
   private static final char KEY_VALUE_SEPARATOR = '=';
   private static final char[] sectionDelimiters = new char[]{'[', ']'};
   /**
    * Read-ahead limit for the mark in load; the rewind to a header line works only if that line
    * fits within this many characters.
    */
   private static final int MAX_LINE_MARK = 1024;
   private static final String keySeparator = "\r\n";

   // A section name must not be blank and must not contain the section brackets.
   private static boolean isValidName(String nameValue) {
      if (nameValue.trim().equals("")) {
         return false;
      } else {
         for(int i = 0; i < sectionDelimiters.length; ++i) {
            if (nameValue.indexOf(sectionDelimiters[i]) >= 0) {
               return false;
            }
         }

         return true;
      }
   }

   public String getName() {
      return this.name;
   }

   private IniProperty getEntry(String key) {
      return (IniProperty)this.entries.get(key);
   }

   public boolean contains(String key) {
      return this.entries.containsKey(IniFile.normalizeKey(key));
   }

   public boolean put(String key, String value) {
      boolean stored = false;
      String keyValue = IniFile.normalizeKey(key);
      if (this.contains(keyValue)) {
         IniProperty ip = this.getEntry(keyValue);
         // IniProperty.setValue returns true in every case, so put reports true both for updates
         // and for inserts.
         stored = ip.setValue(value);
      } else {
         // A new entry keeps the key exactly as passed, not its normalized form, so save writes
         // the caller's spelling while lookups go through the normalized map key.
         IniProperty ip = new IniProperty(key, value);
         this.entries.put(keyValue, ip);
         stored = true;
      }

      return stored;
   }

   public String get(String key) {
      key = IniFile.normalizeKey(key);
      String value = null;
      if (this.contains(key)) {
         IniProperty ip = this.getEntry(key);
         value = ip.getValue();
      }

      return value;
   }

   public boolean remove(String key) {
      key = IniFile.normalizeKey(key);
      if (this.contains(key)) {
         this.entries.remove(key);
         return true;
      }

      return false;
   }

   public String getHeader() {
      // A name the constructor rejected is stored as "", which gives the header "[]".
      return "[" + this.name.trim() + "]";
   }

   public String toText() {
      StringBuffer buffer = new StringBuffer("");

      IniProperty ip;
      // Joins only the trimmed keys and appends CRLF after each one, including the last: keys "a "
      // and "b" give "a\r\nb\r\n".
      for(Iterator i = this.entries.values().iterator(); i.hasNext(); buffer.append(keySeparator)) {
         ip = (IniProperty)i.next();
         buffer.append(ip.getKey().trim());
      }

      return buffer.toString();
   }

   public IniFile2(String name) {
      // An invalid name such as "a[b" or "  " becomes "" instead of raising an error.
      this.name = isValidName(name) ? name : "";
      this.entries = new LinkedHashMap();
   }

   public void clear() {
      this.name = null;
      if (this.entries != null) {
         Iterator values = this.entries.values().iterator();

         while(values.hasNext()) {
            IniProperty ip = (IniProperty)values.next();
            if (ip != null) {
               ip.clear();
            }
         }

         this.entries.clear();
         this.entries = null;
      }
   }

   public void save(PrintWriter writer) throws IOException {
      Iterator it = this.entries.values().iterator();

      while(it.hasNext()) {
         IniProperty entry = (IniProperty)it.next();
         writer.println(entry.toString());
      }

      // PrintWriter does not throw when a write fails; checkError flushes and reports whether any
      // error occurred, and that result is turned into an IOException here.
      if (writer.checkError()) {
         throw new IOException();
      }
   }

   // Reads "key=value" lines until the next section header, which is left unread.
   public void load(BufferedReader reader) throws IOException {
      while(reader.ready()) {
         // Marks before each read so that reset can return to the start of a header line.
         reader.mark(MAX_LINE_MARK);
         String line = reader.readLine();
         if (line == null) {
            break;
         }

         String trimmedLine = line.trim();
         if (trimmedLine.length() > 0 && trimmedLine.charAt(0) == SECTION_OPEN) {
            reader.reset();
            break;
         }

         if (!trimmedLine.equals("") && trimmedLine.charAt(0) != COMMENT_CHAR) {
            int separator = -1;
            int lineLength = trimmedLine.length();

            for(int i = 0; i < lineLength && separator < 0; ++i) {
               if (trimmedLine.charAt(i) == KEY_VALUE_SEPARATOR) {
                  separator = i;
               }
            }

            // Only the first '=' splits the line: "a=b=c" gives key "a" and value "b=c". A line
            // starting with '=' has no key and is dropped. A line without '=' becomes a key with
            // an empty value.
            if (separator != 0) {
               if (separator < 0) {
                  this.put(trimmedLine, "");
               } else {
                  String ipKey = trimmedLine.substring(0, separator);
                  String ipValue = trimmedLine.substring(separator + 1);
                  this.put(ipKey, ipValue);
               }
            }
         }
      }
   }

   private static String decode(char[] chars) {
      int length = chars.length;

      for(int i = 0; length > i; ++i) {
         char ch = chars[i];
         int mask;
         switch (i % 5) {
            case 0:
               mask = 85;
               break;
            case 1:
               mask = 106;
               break;
            case 2:
            case 3:
               mask = 27;
               break;
            default:
               mask = 125;
         }

         chars[i] = (char)(ch ^ mask);
      }

      return (new String(chars)).intern();
   }

   private static char[] prepareKey(String s) {
      char chars[] = s.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 125);
      }

      return chars;
   }

}
