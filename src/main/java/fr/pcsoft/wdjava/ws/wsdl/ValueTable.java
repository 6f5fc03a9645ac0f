package fr.pcsoft.wdjava.ws.wsdl;

import fr.pcsoft.wdjava.ws.soap.model.DecodedValue;

/**
 * Table of values.
 */
public class ValueTable {

    /**
     * Names of the values.
     */
    String[] names;
    /**
     * Values.
     */
    DecodedValue[] values;

    /**
     * Creates a ValueTable.
     *
     * @param size number of values.
     */
    public ValueTable(int size) {
        if (size > 0) {
            names = new String[size];
            values = new DecodedValue[size];
        }
    }

    /**
     * Returns the name of a value.
     *
     * @param number position of the value.
     * @return name of the value.
     */
    public final String getName(int number) {
        return (names != null) ? names[number] : null;
    }

    /**
     * Returns the number of values.
     *
     * @return the size of this table (by default 0).
     */
    public int size() {
        return names != null ? names.length : 0;
    }

    /**
     * Returns a value.
     *
     * @param number postion of the value.
     * @return the value.
     */
    public final DecodedValue getValue(int number) {
        return (values != null) ? values[number] : null;
    }
}
