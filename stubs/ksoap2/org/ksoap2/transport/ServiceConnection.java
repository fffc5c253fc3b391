/*
 * Stand-in for ksoap2-android's org.ksoap2.transport.ServiceConnection: written for this
 * project, speaks SOAP 1.1 .NET style over HttpURLConnection. Wraps one not yet connected
 * HttpURLConnection to the transport's URL. As in the real library, every
 * HttpTransportSE.getServiceConnection() call opens a new one, so request properties set
 * on it after a call do not affect that call, and disconnect() only releases it.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A class in this stub; ksoap2-android declares ServiceConnection as an interface.
 */
public class ServiceConnection {

    final HttpURLConnection connection;

    ServiceConnection(String url, int timeout) throws IOException {
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setUseCaches(false);
    }

    public void setRequestProperty(String name, String value) throws IOException {
        connection.setRequestProperty(name, value);
    }

    public void disconnect() throws IOException {
        connection.disconnect();
    }
}
