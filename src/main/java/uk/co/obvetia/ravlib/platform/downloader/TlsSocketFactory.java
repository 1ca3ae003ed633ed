/*
 * Adapts an Apache HttpClient SSLSocketFactory so that every socket, whether new or layered over
 * an existing connection, comes from a caller-supplied SSLContext. The superclass is built with a
 * null KeyStore, but both createSocket overrides bypass it and use sslContext's socket factory, so
 * trust decisions follow however that context was initialised.
 */
package uk.co.obvetia.ravlib.platform.downloader;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class TlsSocketFactory extends SSLSocketFactory {

	// reference to owner
	final PlatformDownloader owner;

	// SSLContext
	SSLContext sslContext;

	{
		sslContext = SSLContext.getInstance("TLS");
	}

	public TlsSocketFactory(PlatformDownloader owner, SSLContext sslContext) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
		super((KeyStore) null);
		this.owner = owner;
		this.sslContext = sslContext;
	}

	@Override
	public final Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

	@Override
	public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		// Wraps an already connected socket in TLS; autoClose decides whether closing the TLS
		// socket also closes the underlying one.
		return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}

}
