// Stand-in for the kSOAP2 clone (org.ksoap2clone): see HeaderProperty.
package org.ksoap2clone.serialization;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;
import org.ksoap2clone.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Envelope that writes a SoapObject or KvmSerializable body as elements (rpc: wrapped in the SoapObject's
 * element) with xsi:type unless implicitTypes, using the registered Marshals, and reads the answer's body
 * into SoapObject / SoapPrimitive trees (or a SoapFault).
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    public boolean dotNet;
    public boolean implicitTypes;
    private final ArrayList<Object[]> mappings = new ArrayList<Object[]>();

    public SoapSerializationEnvelope(int version) {
        super(version);
        addMapping(xsd, "string", String.class, null);
        addMapping(xsd, "int", Integer.class, null);
        addMapping(xsd, "long", Long.class, null);
        addMapping(xsd, "double", Double.class, null);
        // Double gets an xsd mapping by default in this stub, while kSOAP2's default marshal maps
        // only string, int, long and boolean.
        addMapping(xsd, "boolean", Boolean.class, null);
    }

    public void addMapping(String namespace, String name, Class clazz, Marshal marshal) {
        mappings.add(new Object[] {namespace, name, clazz, marshal});
    }

    /** {namespace, name, type, marshal} of a type (a Class) or else of the instance's class; nulls if unmapped. */
    public Object[] getInfo(Object type, Object instance) {
        Object cls = type instanceof Class && type != PropertyInfo.OBJECT_CLASS ? type
                : instance != null ? instance.getClass() : null;
        for (Object[] mapping : mappings) {
            if (mapping[2] == cls) {
                return mapping;
            }
        }
        return new Object[] {null, null, cls, null};
    }

    /** The body's first property (the return value of an rpc answer). */
    public Object getResponse() {
        if (bodyIn instanceof SoapFault) {
            // A fault is handed back as the return value here, whereas kSOAP2's getResponse throws
            // it.
            return bodyIn;
        }
        SoapObject body = (SoapObject) bodyIn;
        // With several properties only the first is returned, while kSOAP2 returns them all in a
        // Vector.
        return body == null || body.getPropertyCount() == 0 ? null : body.getProperty(0);
    }

    @Override
    public void writeBody(XmlSerializer writer) throws IOException {
        if (bodyOut instanceof SoapObject) {
            SoapObject body = (SoapObject) bodyOut;
            writer.startTag(body.getNamespace(), body.getName());
            writeObjectBody(writer, body);
            writer.endTag(body.getNamespace(), body.getName());
        } else if (bodyOut instanceof KvmSerializable) {
            writeObjectBody(writer, (KvmSerializable) bodyOut);
        }
    }

    public void writeObjectBody(XmlSerializer writer, SoapObject object) throws IOException {
        writeObjectBody(writer, (KvmSerializable) object);
    }

    public void writeObjectBody(XmlSerializer writer, KvmSerializable object) throws IOException {
        for (int i = 0, n = object.getPropertyCount(); i < n; i++) {
            PropertyInfo info = new PropertyInfo();
            object.getPropertyInfo(i, null, info);
            if ((info.flags & PropertyInfo.TRANSIENT) == 0) {
                writeProperty(writer, object.getProperty(i), info);
            }
        }
    }

    private void writeProperty(XmlSerializer writer, Object value, PropertyInfo info) throws IOException {
        String ns = info.namespace == null ? "" : info.namespace;
        writer.startTag(ns, info.name);
        if (value == null) {
            writer.attribute(xsi, "nil", "true");
        } else {
            Object[] mapping = getInfo(info.type, value);
            if (!implicitTypes && mapping[1] != null) {
                writer.attribute(xsi, "type", writer.getPrefix((String) mapping[0], true) + ":" + mapping[1]);
            }
            if (mapping[3] != null) {
                ((Marshal) mapping[3]).writeInstance(writer, value);
            } else if (value instanceof KvmSerializable) {
                writeObjectBody(writer, (KvmSerializable) value);
            } else {
                writer.text(value.toString());
            }
        }
        writer.endTag(ns, info.name);
    }

    @Override
    public void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        bodyIn = null;
        if (parser.nextTag() != XmlPullParser.START_TAG) {
            return;
        }
        if ("Fault".equals(parser.getName()) && env.equals(parser.getNamespace())) {
            bodyIn = readFault(parser);
        } else {
            bodyIn = read(parser);
        }
    }

    private SoapFault readFault(XmlPullParser parser) throws IOException, XmlPullParserException {
        Object fault = read(parser);
        String code = find(fault, version == VER12 ? "Value" : "faultcode");
        String reason = find(fault, version == VER12 ? "Text" : "faultstring");
        return new SoapFault(code, reason);
    }

    private static String find(Object node, String name) {
        if (node instanceof SoapObject) {
            SoapObject object = (SoapObject) node;
            PropertyInfo info = new PropertyInfo();
            for (int i = 0; i < object.getPropertyCount(); i++) {
                object.getPropertyInfo(i, null, info);
                if (name.equals(info.name) && !(info.value instanceof SoapObject)) {
                    return String.valueOf(info.value);
                }
                String found = find(info.value, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Reads the element the parser is on: nil, marshalled text (xsi:type), text, or child elements (a Vector of
     * them for a SOAP-encoded array, which carries enc:arrayType).
     */
    private Object read(XmlPullParser parser) throws IOException, XmlPullParserException {
        String ns = parser.getNamespace();
        String name = parser.getName();
        if ("true".equals(parser.getAttributeValue(xsi, "nil"))) {
            skip(parser);
            return null;
        }
        String type = parser.getAttributeValue(xsi, "type");
        if (type != null) {
            int colon = type.indexOf(':');
            String typeNs = colon < 0 ? "" : parser.getNamespace(type.substring(0, colon));
            String typeName = type.substring(colon + 1);
            for (Object[] mapping : mappings) {
                if (mapping[3] != null && typeName.equals(mapping[1]) && mapping[0].equals(typeNs)) {
                    return ((Marshal) mapping[3]).readInstance(parser, typeNs, typeName, null);
                }
            }
        }
        Vector<Object> array = parser.getAttributeValue(enc, "arrayType") != null ? new Vector<Object>() : null;
        SoapObject object = new SoapObject(ns, name);
        StringBuilder text = new StringBuilder();
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                PropertyInfo info = new PropertyInfo();
                info.name = parser.getName();
                info.namespace = parser.getNamespace();
                info.value = read(parser);
                object.addProperty(info);
                if (array != null) {
                    array.add(info.value);
                }
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document");
            }
        }
        if (array != null) {
            return array;
        }
        if (object.getPropertyCount() == 0 && text.length() > 0) {
            return new SoapPrimitive(ns, name, text.toString());
        }
        return object;
    }
}
