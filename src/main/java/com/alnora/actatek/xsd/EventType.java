/*
 * Fixed set of log events (clock in, clock out, the function keys), built as a type-safe enum in
 * the manner of TriggerType: each constant registers itself under its string value, fromValue
 * maps a string back to that one instance, and readResolve keeps it so after deserialization.
 */
package com.alnora.actatek.xsd;

public class EventType implements java.io.Serializable {
    private String _value_;
    private static java.util.HashMap _table_ = new java.util.HashMap();

    protected EventType(String value) {
        _value_ = value;
        _table_.put(_value_,this);
    }

    public static final EventType UNKNOWN = new EventType("UNKNOWN");
    public static final EventType IN = new EventType("IN");
    public static final EventType OUT = new EventType("OUT");
    public static final EventType F1 = new EventType("F1");
    public static final EventType F2 = new EventType("F2");
    public static final EventType F3 = new EventType("F3");
    public static final EventType F4 = new EventType("F4");
    public static final EventType F5 = new EventType("F5");
    public static final EventType F6 = new EventType("F6");
    public static final EventType F7 = new EventType("F7");
    public static final EventType F8 = new EventType("F8");
    public static final EventType F9 = new EventType("F9");
    public static final EventType F10 = new EventType("F10");
    public String getValue() { return _value_;}
    public static EventType fromValue(String value)
          throws IllegalArgumentException {
        EventType enumeration = (EventType)
            _table_.get(value);
        if (enumeration==null) throw new IllegalArgumentException();
        return enumeration;
    }
    public static EventType fromString(String value)
          throws IllegalArgumentException {
        return fromValue(value);
    }
    public boolean equals(Object obj) {return (obj == this);}
    public int hashCode() { return toString().hashCode();}
    public String toString() { return _value_;}
    public Object readResolve() throws java.io.ObjectStreamException { return fromValue(_value_);}
}
