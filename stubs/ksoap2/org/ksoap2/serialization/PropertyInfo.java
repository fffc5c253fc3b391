/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.PropertyInfo: written for this
 * project, speaks SOAP 1.1 .NET style over HttpURLConnection. A named request parameter;
 * the value is sent as its toString() text. The type is kept but not used for writing.
 * name, value and type are public fields, as in the real library.
 */
package org.ksoap2.serialization;

public class PropertyInfo {

    // Public fields as in the real library; the app sets name directly in places.
    public String name;
    public Object value;
    /**
     * Null by default; ksoap2-android starts it at OBJECT_CLASS.
     */
    public Object type;

    public PropertyInfo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getType() {
        return type;
    }

    public void setType(Object type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return name + " : " + value;
    }
}
