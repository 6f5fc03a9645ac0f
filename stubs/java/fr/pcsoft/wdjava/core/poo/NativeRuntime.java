// Stand-in for the product's native WLangage runtime (the JNI library behind the *JNI objects), which is not
// rebuilt: objects are handles to in-memory property tables; an array property is the handle of a list, and an
// object that is a collection (a response's parts) holds its elements in the list of its own handle.
// See README.md, "Stand-ins".
package fr.pcsoft.wdjava.core.poo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NativeRuntime {

    private static final Map<Long, Map<Integer, Object>> objects = new HashMap<>();
    private static final Map<Long, List<Object>> arrays = new HashMap<>();
    private static long next = 1;

    private NativeRuntime() {
    }

    /** A new object of the named WLangage type. */
    public static synchronized long create(String type) {
        long handle = next++;
        objects.put(handle, new HashMap<>());
        return handle;
    }

    public static synchronized void setProperty(long handle, int property, Object value) {
        objects.computeIfAbsent(handle, h -> new HashMap<>()).put(property, value);
    }

    public static synchronized int getIntProperty(long handle, int property) {
        Object value = objects.computeIfAbsent(handle, h -> new HashMap<>()).get(property);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /** The handle of an object's array property (an empty array at first). */
    public static synchronized int getPropertyHandle(long handle, int property) {
        Map<Integer, Object> object = objects.computeIfAbsent(handle, h -> new HashMap<>());
        Object array = object.get(property);
        if (!(array instanceof Long)) {
            long arrayHandle = next++;
            arrays.put(arrayHandle, new ArrayList<>());
            object.put(property, arrayHandle);
            array = arrayHandle;
        }
        return (int) (long) (Long) array;
    }

    /** The elements (strings or object handles) of an array. */
    public static synchronized List<Object> getArray(long arrayHandle) {
        return arrays.computeIfAbsent(arrayHandle, h -> new ArrayList<>());
    }
}
