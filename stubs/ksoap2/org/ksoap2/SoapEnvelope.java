/*
 * Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope: written for this project, speaks
 * SOAP 1.1 .NET style over HttpURLConnection. It holds the outgoing body (bodyOut) and the
 * parsed answer (bodyIn), writes the soap:Envelope/soap:Body frame and reads it back,
 * turning a soap:Fault into a SoapFault stored in bodyIn.
 */
package org.ksoap2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.Writer;

public class SoapEnvelope {

    /** SOAP 1.0 (same envelope namespace as 1.1). */
    public static final int VER10 = 100;
    /** SOAP 1.1, the version the app uses. */
    public static final int VER11 = 110;
    /** SOAP 1.2, declared for completeness; this stand-in does not speak it. */
    public static final int VER12 = 120;

    /** Namespace of the SOAP 1.1 envelope. */
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** The parsed answer: the body's first element, or a SoapFault. */
    public Object bodyIn;
    /** The request to send. */
    public Object bodyOut;
    public int version;

    public SoapEnvelope(int version) {
        // ksoap2-android speaks SOAP 1.2; this stub rejects VER12 and above.
        if (version >= VER12) {
            throw new IllegalArgumentException("This ksoap2 stand-in only speaks SOAP 1.1");
        }
        this.version = version;
    }

    /** Writes the whole request envelope (no XML declaration). */
    public void write(Writer writer) throws IOException {
        writer.write("<soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>");
        writeBody(writer);
        writer.write("</soap:Body></soap:Envelope>");
    }

    /** Writes the content of soap:Body. This base class writes nothing. */
    protected void writeBody(Writer writer) throws IOException {
    }

    /**
     * Reads an answer envelope. A soap:Fault becomes a SoapFault in bodyIn; any other first
     * body element is handed to parseBodyElement. An empty body leaves bodyIn null.
     */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        bodyIn = null;
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
        parser.nextTag();
        if (parser.getEventType() == XmlPullParser.START_TAG
                && ENV.equals(parser.getNamespace()) && "Header".equals(parser.getName())) {
            // The header is dropped; ksoap2-android keeps it in headerIn.
            skipElement(parser);
            parser.nextTag();
        }
        parser.require(XmlPullParser.START_TAG, ENV, "Body");
        parser.nextTag();
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            return;
        }
        if (ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
            SoapFault fault = new SoapFault();
            fault.parse(parser);
            bodyIn = fault;
        } else {
            bodyIn = parseBodyElement(parser);
        }
    }

    /**
     * Reads the body element the parser is positioned on, up to and including its end tag.
     * This base class skips it and returns null.
     */
    protected Object parseBodyElement(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        // ksoap2-android's base envelope keeps this element as a Node in bodyIn; this stub returns
        // null.
        skipElement(parser);
        return null;
    }

    /** Skips from a start tag to its matching end tag. */
    protected static void skipElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unexpected end of document", parser, null);
            }
        }
    }
}
