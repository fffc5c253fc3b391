/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope: written
 * for this project, speaks SOAP 1.1 .NET style over HttpURLConnection.
 *
 * Request: the SoapObject given to setOutputSoapObject is written as
 *   <METHOD xmlns="NAMESPACE"><param1>value</param1>...</METHOD>
 * (dotNet = true; with dotNet = false the method element gets an n0: prefix and the
 * parameters stay unqualified). The method and parameter names are trimmed, values are
 * written with toString() and XML-escaped, a null value is an empty element and a
 * SoapObject value is written as nested elements.
 *
 * Answer: the first body element (<METHOD>Response) is read into a SoapObject; a
 * text-only child becomes a SoapPrimitive, a child with children a SoapObject, an empty
 * child an empty SoapObject and an xsi:nil child null, as in the real library.
 * getResponse() then gives the single child of <METHOD>Response (the <METHOD>Result), null
 * when there is none, a Vector when there are several, and throws the SoapFault when the
 * answer was a fault. So an empty <METHOD>Result is not a SoapPrimitive and the callers'
 * (SoapPrimitive) cast fails into their catch (Exception) branch, as with the real library.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** Write the method element in its namespace as the default namespace (.NET style). */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        if (!(bodyIn instanceof SoapObject)) {
            return null;
        }
        SoapObject response = (SoapObject) bodyIn;
        int count = response.getPropertyCount();
        if (count == 0) {
            return null;
        }
        if (count == 1) {
            return response.getProperty(0);
        }
        Vector<Object> all = new Vector<Object>();
        for (int i = 0; i < count; i++) {
            all.add(response.getProperty(i));
        }
        return all;
    }

    @Override
    protected void writeBody(Writer writer) throws IOException {
        if (bodyOut == null) {
            return;
        }
        SoapObject request = (SoapObject) bodyOut;
        String method = request.getName().trim();
        String namespace = request.getNamespace() == null ? "" : request.getNamespace();
        String tag = dotNet ? method : "n0:" + method;
        writer.write("<" + tag + (dotNet ? " xmlns=\"" : " xmlns:n0=\"") + escape(namespace) + "\">");
        writeProperties(writer, request);
        writer.write("</" + tag + ">");
    }

    private static void writeProperties(Writer writer, SoapObject object) throws IOException {
        for (PropertyInfo property : object.properties) {
            String name = property.getName().trim();
            Object value = property.getValue();
            if (value == null) {
                writer.write("<" + name + " />");
            } else if (value instanceof SoapObject) {
                writer.write("<" + name + ">");
                writeProperties(writer, (SoapObject) value);
                writer.write("</" + name + ">");
            } else {
                writer.write("<" + name + ">" + escape(value.toString()) + "</" + name + ">");
            }
        }
    }

    static String escape(String text) {
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\r': sb.append("&#13;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    protected Object parseBodyElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        return readElement(parser);
    }

    /** Reads the element the parser is on, up to and including its end tag. */
    private static Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        String namespace = parser.getNamespace();
        String name = parser.getName();
        // Only the nil/null attribute is looked at: an href reference stays an empty SoapObject
        // here, whereas ksoap2-android resolves it to the element with that id.
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String attribute = parser.getAttributeName(i);
            // Only the exact text "true" counts here; ksoap2-android also takes "1", ignoring case
            // and surrounding spaces.
            if (("nil".equals(attribute) || "null".equals(attribute))
                    && "true".equals(parser.getAttributeValue(i))) {
                skipElement(parser);
                return null;
            }
        }
        StringBuilder text = new StringBuilder();
        SoapObject object = null;
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.END_TAG) {
                break;
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.START_TAG) {
                if (object == null) {
                    object = new SoapObject(namespace, name);
                }
                String childName = parser.getName();
                object.addProperty(childName, readElement(parser));
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unexpected end of document", parser, null);
            }
        }
        if (object != null) {
            return object;
        }
        if (text.length() == 0) {
            return new SoapObject(namespace, name);
        }
        return new SoapPrimitive(namespace, name, text.toString());
    }
}
