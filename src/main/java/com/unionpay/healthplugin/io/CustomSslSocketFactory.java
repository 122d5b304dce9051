/*
 * Supplies an Apache HttpClient SSLSocketFactory whose sockets come from a TLS SSLContext built
 * with CertificateCheckTrustManager, so handshakes on sockets created here go through that
 * manager's server checks. The context is built on first socket creation and then reused.
 * connectSocket takes the caller's socket or creates one, binds it locally if asked, then connects
 * and applies timeouts read from the HttpParams.
 */
package com.unionpay.healthplugin.io;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 自定义Socket连接工厂，配合CertificateCheckTrustManager实现自定义的SSL连接
 * 
 */
public class CustomSslSocketFactory extends SSLSocketFactory {

	private SSLContext sslContext = null;

	public CustomSslSocketFactory() throws KeyManagementException,
			KeyStoreException, NoSuchAlgorithmException,
			UnrecoverableKeyException {
		// The parent is set up with a null KeyStore, but every socket made here comes from the
		// context built below instead.
		super((KeyStore) null);
	}

	private static SSLContext createTlsContext() throws IOException {
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			TrustManager[] tm = new TrustManager[] { new CertificateCheckTrustManager() };
			// Null key managers mean no client certificate is offered, and a null random source
			// selects the default SecureRandom.
			context.init(null, tm, null);
			return context;
		} catch (Exception e) {
			// Setup failures, including those from the trust manager constructor, become an
			// IOException that keeps only the message and drops the cause.
			throw new IOException(e.getMessage());

		}
	}

	private SSLContext getSslContext() throws IOException {
		// Built on the first call and reused afterwards.
		if (sslContext == null) {
			sslContext = createTlsContext();
		}
		return sslContext;
	}

	@Override
	public Socket connectSocket(Socket socket, String host, int port,
			InetAddress localAddress, int localPort, HttpParams params)
			throws IOException {
		int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
		int soTimeout = HttpConnectionParams.getSoTimeout(params);
		InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
		// A supplied socket must already be an SSLSocket, or the cast throws ClassCastException.
		SSLSocket sslsock = (SSLSocket) ((socket != null) ? socket
				: createSocket());
		// A bind happens when an address or a positive port is given. A negative port becomes 0 so
		// the system picks one: for example, an address with port -1 binds to that address on an
		// ephemeral port.
		if ((localAddress != null) || (localPort > 0)) {
			if (localPort < 0) {
				localPort = 0;
			}
			InetSocketAddress isa = new InetSocketAddress(localAddress, localPort);
			sslsock.bind(isa);
		}

		// A connect timeout of 0 waits without limit, as in java.net.Socket.
		sslsock.connect(remoteAddress, connTimeout);
		// The read timeout is applied only after the connection succeeds.
		sslsock.setSoTimeout(soTimeout);
		return sslsock;

	}

	@Override
	public Socket createSocket() throws IOException {
		return this.getSslContext().getSocketFactory().createSocket();

	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		return this.getSslContext().getSocketFactory()
				.createSocket(socket, host, port, autoClose);
	}

	@Override
	public boolean equals(Object obj) {
		// Any object whose exact class is CustomSslSocketFactory counts as equal; subclass
		// instances never do. hashCode follows the same rule.
		return ((obj != null) && obj.getClass().equals(CustomSslSocketFactory.class));
	}

	@Override
	public int hashCode() {
		return CustomSslSocketFactory.class.hashCode();
	}

	@Override
	public boolean isSecure(Socket socket) {
		// Reports every socket as secure without inspecting it.
		return true;
	}
}
