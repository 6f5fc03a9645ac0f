/*
 * Maps XML Schema built-in type names to value kinds: isPrimitive tests the namespace, getKind
 * turns a local name into a WsDataType, and getPrimitiveType wraps both in a DecodedValue whose
 * buildType asks SoapValue for a holder of that kind. The class only has static members and cannot
 * be instantiated.
 */
package fr.pcsoft.wdjava.ws.soap.model;

import fr.pcsoft.wdjava.ws.soap.SoapValue;
import fr.pcsoft.wdjava.ws.soap.WsItem;
import fr.pcsoft.wdjava.xml.Namespaces;
import fr.pcsoft.wdjava.xml.QName;

/**
 * Types prédéfinis XSD : un nom du namespace XML Schema donne un type dont buildType crée la SoapValue de sa sorte.
 */
public final class ValueCodec {

    private ValueCodec() {
    }

    public static boolean isPrimitive(final QName name) {
        // A null name is never primitive; the namespace is compared with the three XML Schema
        // namespace constants.
        if (name == null) {
            return false;
        }
        final String ns = name.getNamespace();
        return ns.equals(Namespaces.NS_XSD_2001) || ns.equals(Namespaces.NS_XSD_2000) || ns.equals(Namespaces.NS_XSD_1999);
    }

    /**
     * The returned type is always named in the 2001 namespace, whatever namespace the caller's
     * name came from.
     */
    public static DecodedValue getPrimitiveType(final String local) {
        return new PrimitiveType(local, getKind(local));
    }

    static WsDataType getKind(final String local) {
        switch (local) {
            case "boolean":
                return WsDataType.BOOLEAN;
            case "base64Binary":
                return WsDataType.BASE64;
            case "hexBinary":
                return WsDataType.HEXBINARY;
            case "string": case "normalizedString": case "token": case "anyURI": case "QName": case "language":
            case "Name": case "NCName": case "ID": case "IDREF": case "NMTOKEN": case "ENTITY":
                return WsDataType.STRING;
            case "int": case "integer": case "long": case "short": case "byte": case "unsignedInt":
            case "unsignedShort": case "unsignedByte": case "unsignedLong": case "positiveInteger":
            case "negativeInteger": case "nonNegativeInteger": case "nonPositiveInteger":
                return WsDataType.INTEGER;
            case "double": case "float":
                return WsDataType.DOUBLE;
            case "decimal":
                return WsDataType.DECIMAL;
            case "dateTime":
                return WsDataType.DATETIME;
            case "date":
                return WsDataType.DATE;
            case "time":
                return WsDataType.TIME;
            case "duration":
                return WsDataType.DURATION;
            // Unmatched names, such as anyType, fall back to ANY; matching is case-sensitive, so
            // "String" also gives ANY.
            default:
                return WsDataType.ANY;
        }
    }

    private static final class PrimitiveType implements DecodedValue {

        private final QName qName;
        private final WsDataType kind;

        PrimitiveType(final String local, final WsDataType kind) {
            this.qName = new QName(Namespaces.NS_XSD_2001, local);
            this.kind = kind;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public String getName() {
            return qName.getLocalPart();
        }

        @Override
        public QName getQName() {
            return qName;
        }

        @Override
        public boolean isSimple() {
            return true;
        }

        @Override
        public boolean matchesComponent(final DecodedValue other) {
            return other != null && qName.equals(other.getQName());
        }

        @Override
        public WsItem buildType() {
            return SoapValue.forKind(kind);
        }
    }
}
