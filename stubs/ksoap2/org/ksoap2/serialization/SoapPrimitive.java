/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.SoapPrimitive: written for this
 * project, speaks SOAP 1.1 .NET style over HttpURLConnection. A text-only element of an
 * answer, e.g. the <METHOD>Result of a .NET web method; toString() gives its text.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {

    private final String namespace;
    private final String name;
    private final Object value;

    public SoapPrimitive(String namespace, String name, Object value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value == null ? null : value.toString();
    }
}
