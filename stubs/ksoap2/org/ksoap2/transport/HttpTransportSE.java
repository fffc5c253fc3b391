/*
 * Stand-in for ksoap2-android's org.ksoap2.transport.HttpTransportSE: written for this
 * project, speaks SOAP 1.1 .NET style over HttpURLConnection.
 *
 * call() POSTs the envelope to the URL with Content-Type "text/xml; charset=utf-8" and
 * SOAPAction "\"<soapAction>\"" (trimmed), then parses the answer with the xmlpull parser
 * from XmlPullParserFactory into envelope.bodyIn. A soap:Fault answer (also with HTTP 500)
 * is stored there as a SoapFault, which envelope.getResponse() throws. An HTTP error status
 * without an XML body throws IOException; an answer that is not a SOAP envelope throws
 * XmlPullParserException.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.util.Locale;

public class HttpTransportSE {

    /** The real library's default connect and read timeout, in milliseconds. */
    private static final int DEFAULT_TIMEOUT = 20000;

    private final String url;
    private final int timeout;

    public HttpTransportSE(String url) {
        this(url, DEFAULT_TIMEOUT);
    }

    public HttpTransportSE(String url, int timeout) {
        this(url, timeout, 0);
    }

    /** contentLength is only a buffer size hint in the real library and is ignored here. */
    public HttpTransportSE(String url, int timeout, int contentLength) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        ByteArrayOutputStream requestBytes = new ByteArrayOutputStream();
        Writer writer = new OutputStreamWriter(requestBytes, "UTF-8");
        envelope.write(writer);
        writer.flush();
        byte[] request = requestBytes.toByteArray();

        HttpURLConnection connection = getServiceConnection().connection;
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setFixedLengthStreamingMode(request.length);
        connection.setRequestProperty("User-Agent", "ksoap2-android/2.6.0+");
        // Always text/xml here, unlike ksoap2-android, which sends application/soap+xml for a SOAP
        // 1.2 (VER12) envelope.
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        connection.setRequestProperty("SOAPAction",
                "\"" + (soapAction == null ? "" : soapAction.trim()) + "\"");
        OutputStream out = connection.getOutputStream();
        try {
            out.write(request);
        } finally {
            out.close();
        }

        int status = connection.getResponseCode();
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        byte[] response = in == null ? new byte[0] : readAll(in);
        String contentType = connection.getContentType();
        boolean xml = contentType != null && contentType.toLowerCase(Locale.ROOT).contains("xml");
        if (status != 200 && status != 202 && !(xml && response.length > 0)) {
            throw new IOException("HTTP request failed, HTTP status: " + status);
        }
        if (response.length == 0) {
            envelope.bodyIn = null;
            return;
        }
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new ByteArrayInputStream(response), null);
        envelope.parse(parser);
    }

    /** Opens a new, not yet connected connection to the URL (as the real library does). */
    public ServiceConnection getServiceConnection() throws IOException {
        return new ServiceConnection(url, timeout);
    }

    /** Does nothing, as in the real library. */
    public void reset() {
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
