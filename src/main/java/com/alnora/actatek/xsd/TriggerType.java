/*
 * Fixed set of trigger types for the ACTAtek XML schema, built as a type-safe enum. Each constant
 * registers itself in a shared map keyed by its string value, and fromValue maps strings back to
 * those single instances. Equality is identity, which still holds after Java deserialization
 * because readResolve swaps in the registered instance. Apache Axis uses getSerializer,
 * getDeserializer and getTypeDesc to map the class to the XML type triggerType.
 */
package com.alnora.actatek.xsd;

public class TriggerType implements java.io.Serializable {
    private String _value_;
    /**
     * It is declared above the constants so the map exists when their constructors run; moved
     * below them, the put in the constructor would hit a null map.
     */
    private static java.util.HashMap _table_ = new java.util.HashMap();

    // Constructor
    protected TriggerType(String value) {
        _value_ = value;
        // A second instance with a value already in use would replace the earlier entry, and
        // fromValue would then return the newer one.
        _table_.put(_value_,this);
    }

    public static final String _UNKNOWN = "UNKNOWN";
    public static final String _IN = "IN";
    public static final String _OUT = "OUT";
    public static final String _F1 = "F1";
    public static final String _F2 = "F2";
    public static final String _F3 = "F3";
    public static final String _F4 = "F4";
    public static final String _F5 = "F5";
    public static final String _F6 = "F6";
    public static final String _F7 = "F7";
    public static final String _F8 = "F8";
    public static final String _F9 = "F9";
    public static final String _F10 = "F10";
    public static final String _TRIGGEREND = "TRIGGEREND";
    /**
     * Each construction registers itself, so these static fields are what fill _table_ when the
     * class loads.
     */
    public static final TriggerType UNKNOWN = new TriggerType(_UNKNOWN);
    public static final TriggerType IN = new TriggerType(_IN);
    public static final TriggerType OUT = new TriggerType(_OUT);
    public static final TriggerType F1 = new TriggerType(_F1);
    public static final TriggerType F2 = new TriggerType(_F2);
    public static final TriggerType F3 = new TriggerType(_F3);
    public static final TriggerType F4 = new TriggerType(_F4);
    public static final TriggerType F5 = new TriggerType(_F5);
    public static final TriggerType F6 = new TriggerType(_F6);
    public static final TriggerType F7 = new TriggerType(_F7);
    public static final TriggerType F8 = new TriggerType(_F8);
    public static final TriggerType F9 = new TriggerType(_F9);
    public static final TriggerType F10 = new TriggerType(_F10);
    public static final TriggerType TRIGGEREND = new TriggerType(_TRIGGEREND);
    public String getValue() { return _value_;}
    public static TriggerType fromValue(String value)
          throws IllegalArgumentException {
        TriggerType enumeration = (TriggerType)
            _table_.get(value);
        // Unknown or differently cased strings such as "f1" or "F11", and null as well, all miss
        // the map and end here.
        if (enumeration==null) throw new IllegalArgumentException();
        return enumeration;
    }
    public static TriggerType fromString(String value)
          throws IllegalArgumentException {
        return fromValue(value);
    }
    /**
     * Identity is enough because fromValue and readResolve always hand back the registered
     * instance for a value.
     */
    public boolean equals(Object obj) {return (obj == this);}
    /**
     * Hashes the string value, so identical instances hash alike and the hash stays the same
     * across JVM runs.
     */
    public int hashCode() { return toString().hashCode();}
    public String toString() { return _value_;}
    /**
     * Without this, deserializing would create a fresh object that equals matches to no constant;
     * a value missing from _table_ throws IllegalArgumentException here.
     */
    public Object readResolve() throws java.io.ObjectStreamException { return fromValue(_value_);}
    public static org.apache.axis.encoding.Serializer getSerializer(
           String mechType, 
           Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        return 
          new org.apache.axis.encoding.ser.EnumSerializer(
            _javaType, _xmlType);
    }
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           String mechType, 
           Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        return 
          new org.apache.axis.encoding.ser.EnumDeserializer(
            _javaType, _xmlType);
    }
 
    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(TriggerType.class);
    static {
        // Binds the class to the schema type triggerType, so Axis writes the constants as that XML
        // type.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.alnora.com/ACTAtek.xsd", "triggerType"));
    }
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
