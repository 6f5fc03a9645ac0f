/*
 * Holds one map from attribute QName to value QName, read from a schema element's attributes.
 * WsSchema looks up the "ref" and array-type entries of SOAP-encoded arrays in it. The map is
 * installed once with setEntries, kept by reference, and cleared and dropped by reset.
 */
package fr.pcsoft.wdjava.ws.soap.model;

import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.xml.QName;
import java.util.Map;

public class NameMap implements Resettable {

    private Map<QName, QName> entries = null;

    @Override
    public void reset() {
        if (entries != null) {
            entries.clear();
            entries = null;
        }
    }

    /**
     * The key is built with the one-argument QName constructor, so only entries whose key equals
     * that QName are found.
     */
    public final QName lookupByName(final String name) {
        return lookup(new QName(name));
    }

    public final QName lookup(final QName name) {
        // Returns null both before setEntries has run and when the key is absent.
        return entries != null ? entries.get(name) : null;
    }

    /**
     * The assertion expects that no map has been set yet. Because the caller's map is stored by
     * reference, a later reset clears that same map object.
     */
    public final void setEntries(final Map<QName, QName> entries) {
        DebugLog.assertNull(this.entries, ASSERT_MESSAGE);
        this.entries = entries;
    }

    private static String decryptChars(char[] chars) {
        int index = 0;

        for (int length = chars.length; length > index; ++index) {
            char current = chars[index];
            char key;
            switch (index % 5) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 60;
                    break;
                case 4:
                    key = 35;
                    break;
                default:
                    key = 35;
            }

            chars[index] = (char) (current ^ key);
        }

        return (new String(chars)).intern();
    }

    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            int first = 0;
            chars[first] = (char) (chars[first] ^ 35);
        }

        return chars;
    }

    private static final String ASSERT_MESSAGE = "attributs déjà définis";
}
