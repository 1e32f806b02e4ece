/*
 * Stand-in for Android's android.net.SSLCertificateSocketFactory, which Robolectric (the host here) lacks:
 * its createSocket throws a ClassCastException there. This shadow gives the app's TlsSniSocketFactory the
 * calls it makes, on the JVM's own TLS (SunJSSE, trusting what javax.net.ssl.trustStore names), so that the
 * app's SNI set-up and hostname check run as written.
 */
package stubs;

import android.net.SSLCertificateSocketFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.util.List;

import javax.net.SocketFactory;
import javax.net.ssl.SNIHostName;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(SSLCertificateSocketFactory.class)
public class ShadowSSLCertificateSocketFactory {

    @Implementation
    protected static SocketFactory getDefault(int handshakeTimeoutMillis) {
        return Shadow.newInstanceOf(SSLCertificateSocketFactory.class);
    }

    @Implementation
    protected Socket createSocket(InetAddress addr, int port) throws IOException {
        try {
            SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
            tls.init(null, null, null);
            return tls.getSocketFactory().createSocket(addr, port);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Server Name Indication for the socket. */
    @Implementation
    protected void setHostname(Socket socket, String hostName) {
        SSLSocket ssl = (SSLSocket) socket;
        SSLParameters params = ssl.getSSLParameters();
        params.setServerNames(List.of(new SNIHostName(hostName)));
        ssl.setSSLParameters(params);
    }
}
