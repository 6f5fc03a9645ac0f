// Stand-in for the kSOAP2 clone (org.ksoap2clone): see HeaderProperty.
package org.ksoap2clone.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import org.ksoap2clone.HeaderProperty;

/** One HTTP(S) connection to the service URL (java.net.HttpURLConnection). */
public class ServiceConnection {

    private final HttpURLConnection connection;

    public ServiceConnection(String url, int timeout) throws IOException {
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
    }

    public void setHostnameVerifier(HostnameVerifier verifier) {
        // A null verifier (and, in the next method, a null factory) is skipped, whereas
        // HttpsURLConnection itself rejects null with IllegalArgumentException.
        if (connection instanceof HttpsURLConnection && verifier != null) {
            ((HttpsURLConnection) connection).setHostnameVerifier(verifier);
        }
    }

    public void setSSLSocketFactory(SSLSocketFactory factory) {
        if (connection instanceof HttpsURLConnection && factory != null) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(factory);
        }
    }

    public void setRequestProperty(String key, String value) {
        connection.setRequestProperty(key, value);
    }

    public void setRequestMethod(String method) throws IOException {
        connection.setRequestMethod(method);
    }

    public OutputStream openOutputStream() throws IOException {
        return connection.getOutputStream();
    }

    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    /** The answer's body; for an error status, the error body (a SOAP Fault comes with status 500). */
    public InputStream openInputStream() throws IOException {
        // getErrorStream may return null, and then getInputStream is called, which throws
        // IOException for a status of 400 or more.
        InputStream error = connection.getResponseCode() >= 400 ? connection.getErrorStream() : null;
        return error != null ? error : connection.getInputStream();
    }

    public List<HeaderProperty> getResponseProperties() {
        List<HeaderProperty> result = new ArrayList<HeaderProperty>();
        for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
            for (String value : entry.getValue()) {
                result.add(new HeaderProperty(entry.getKey(), value));
            }
        }
        return result;
    }

    public void disconnect() {
        connection.disconnect();
    }
}
