/*
 * Singleton sentinel for the absence of a type, named "none": it is empty, not simple, and builds
 * no item. WsSchema.buildType skips children whose resolved type is empty, so a child typed with
 * this value adds nothing to the built item.
 */
package fr.pcsoft.wdjava.ws.soap.model;

import fr.pcsoft.wdjava.ws.soap.WsItem;
import fr.pcsoft.wdjava.xml.QName;

public class NullValue implements DecodedValue {

    /**
     * The private constructor keeps INSTANCE as the only object, which the identity test in
     * matchesComponent relies on.
     */
    private NullValue() {
    }

    @Override
    public boolean matchesComponent(final DecodedValue other) {
        // Identity comparison: only the singleton matches, never another type that happens to be
        // named "none".
        return other == INSTANCE;
    }

    @Override
    public QName getQName() {
        // A new QName with an empty namespace is built on each call, so each call returns a
        // distinct object.
        return new QName("", getName());
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public boolean isSimple() {
        return false;
    }

    @Override
    public WsItem buildType() {
        // Callers have to check isEmpty first or handle this null, as WsSchema.buildType does by
        // skipping empty types.
        return null;
    }

    public static final NullValue INSTANCE = new NullValue();

    @Override
    public String getName() {
        return NAME;
    }

    public void noOp() {
        // Do nothing
    }

    private static String decryptChars(char[] chars) {
        int index = 0;

        for (int length = chars.length; length > index; ++index) {
            char current = chars[index];
            char key;
            switch (index % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 41;
                    break;
                case 4:
                    key = 11;
                    break;
                default:
                    key = 11;
            }

            chars[index] = (char) (current ^ key);
        }

        return (new String(chars)).intern();
    }

    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            int first = 0;
            chars[first] = (char) (chars[first] ^ 11);
        }

        return chars;
    }

    private static final String NAME = "none";
}
