/*
 * Holds one key/value pair of an INI section. A key that is blank or contains '=' is replaced by
 * "". Values are stored trimmed with CR and LF removed, and toString renders the pair for saving.
 */
package fr.pcsoft.wdjava.ini;

import java.util.StringTokenizer;

class IniProperty {
   private String key;
   private String value;
   private static final char KEY_VALUE_CHAR = '=';
   private static final String delimiters = "\r\n";

   public IniProperty(String key, String value) {
      this.key = isValidKey(key) ? key : "";
      this.value = value;
      // Passes the value through setValue so constructed entries get the same cleanup as later
      // updates; the plain assignment above is then replaced by the cleaned value.
      this.setValue(value);
   }

   public String getValue() {
      return this.value;
   }

   // Stores the trimmed value with every delimiter character removed.
   public boolean setValue(String valueValue) {
      if (valueValue == null) {
         this.value = valueValue;
      } else {
         StringTokenizer tokenizer;
         StringBuffer buffer;
         // Tokens between CR/LF characters are concatenated with no separator: " a\r\nb " trims to
         // "a\r\nb" and yields "ab". The method always returns true.
         for(tokenizer = new StringTokenizer(valueValue.trim(), delimiters), 
            buffer = new StringBuffer(); tokenizer.hasMoreTokens(); buffer.append(tokenizer.nextToken())) {
         }

         this.value = buffer.toString();
      }

      return true;
   }

   private static boolean isValidKey(String keyValue) {
      if (keyValue.trim().equals("")) {
         return false;
      } else {
         return keyValue.indexOf(KEY_VALUE_CHAR) < 0;
      }
   }

   public String getKey() {
      return this.key;
   }

   @Override
   public String toString() {
      // Both sides are trimmed and joined with " = ", so key "color " and value "red" print as
      // "color = red".
      return this.key.trim() + ' ' + KEY_VALUE_CHAR + ' ' + this.value.trim();
   }

   public void clear() {
      this.key = null;
      this.value = null;
   }

   private static String decode(char[] chars) {
      int length = chars.length;

      for(int i = 0; length > i; ++i) {
         char ch = chars[i];
         int mask;
         switch (i % 5) {
            case 0:
               mask = 84;
               break;
            case 1:
               mask = 110;
               break;
            case 2:
               mask = 2;
               break;
            case 3:
               mask = 118;
               break;
            default:
               mask = 5;
         }

         chars[i] = (char)(ch ^ mask);
      }

      return (new String(chars)).intern();
   }

   private static char[] prepareKey(String s) {
      char chars[] = s.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 5);
      }

      return chars;
   }

}
