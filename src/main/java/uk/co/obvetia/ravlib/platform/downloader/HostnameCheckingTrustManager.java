/*
 * Checks a TLS server's certificates for the owning PlatformDownloader in two stages. First the
 * platform's default trust manager validates the chain. Then a hostname verifier, chosen by the
 * static PlatformDownloader.hostnameVerifierMode, matches the host of owner.url against the
 * certificates. Because the mode is static, changing it affects every later handshake of every
 * downloader. Any rejection is thrown as a CertificateException, which aborts the handshake.
 */
package uk.co.obvetia.ravlib.platform.downloader;

import java.net.URI;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.AbstractVerifier;
import org.apache.http.conn.ssl.AllowAllHostnameVerifier;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.StrictHostnameVerifier;

import uk.co.obvetia.ravlib.log.Logger;

final class HostnameCheckingTrustManager implements X509TrustManager {
	final PlatformDownloader	owner;

	HostnameCheckingTrustManager (PlatformDownloader owner) {
		this.owner = owner;
	}

	@Override
	public final void checkClientTrusted (X509Certificate[] cert, String authType) {
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers () {
		return null;
	}

	// the platform's default trust manager, used to validate the certificate chain
	private static X509TrustManager systemTrustManager () throws CertificateException {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance (TrustManagerFactory.getDefaultAlgorithm ());
			// A null KeyStore makes the factory use the platform's default certificate store. The
			// first X509 manager found is returned; if the algorithm fails or none is found, a
			// CertificateException is thrown, so the handshake fails instead of going on
			// unchecked.
			factory.init ((KeyStore) null);
			for (TrustManager tm : factory.getTrustManagers ()) {
				if (tm instanceof X509TrustManager) {
					return (X509TrustManager) tm;
				}
			}
		} catch (GeneralSecurityException e) {
			throw new CertificateException (e);
		}
		throw new CertificateException ("No default X509TrustManager available");
	}

	/*
	 * Checks the server certificates against the host of the request URL,
	 * using the verifier selected by hostnameVerifierMode.
	 */
	@Override
	public final void checkServerTrusted (X509Certificate[] cert, String authType) throws CertificateException {
		boolean rc = false;

		Logger.verbose ("RavPlatformDownloader", "checkServerTrusted for URL: " + owner.url);

		for (int i = 0; i < cert.length; i++) {
			Logger.verbose ("RavPlatformDownloader", "Server certificate information:");
			Logger.verbose ("RavPlatformDownloader", "  Serial number:    " + cert[i].getSerialNumber ());
			Logger.verbose ("RavPlatformDownloader", "  Subject DN:       " + cert[i].getSubjectDN ());
			Logger.verbose ("RavPlatformDownloader", "  Subject AN:       " + cert[i].getSubjectAlternativeNames ());
			Logger.verbose ("RavPlatformDownloader", "  Subject UniqueId: " + cert[i].getSubjectUniqueID ());
			Logger.verbose ("RavPlatformDownloader", "  Issuer DN:        " + cert[i].getIssuerDN ());
			Logger.verbose ("RavPlatformDownloader", "  Issuer AN:        " + cert[i].getIssuerAlternativeNames ());
			Logger.verbose ("RavPlatformDownloader", "");

		}

		// The default manager throws on its own if the chain does not validate, so reaching the
		// hostname stage means the chain passed.
		if (cert.length > 0) {
			systemTrustManager ().checkServerTrusted (cert, authType);
		}

		AbstractVerifier verifier;
		boolean verifying =
						false;
		// UNDEFINED, or any unknown value, leaves verifying false. In that case no hostname
		// matching happens and rc stays false unless the URI is null.
		switch (PlatformDownloader.hostnameVerifierMode) {
			case PlatformDownloader.HOSTNAME_VERIFIER_MODE_ALLOWALL: {
				verifying = true; verifier = new AllowAllHostnameVerifier ();
				break;
			}
			case PlatformDownloader.HOSTNAME_VERIFIER_MODE_STRICT: {
				verifying = true; verifier = new StrictHostnameVerifier ();
				break;
			}
			case PlatformDownloader.HOSTNAME_VERIFIER_MODE_BROWSERCOMPATIBLE: {
				verifying = true; verifier = new BrowserCompatHostnameVerifier ();
				break;
			}
			case PlatformDownloader.HOSTNAME_VERIFIER_MODE_UNDEFINED:
			default: {
				verifying = false; verifier = null;
				break;
			}
		}

		URI uri = owner.toUri (owner.url);

		// A null URI from owner.toUri sets rc, so the certificates are refused.
		if (null == uri) {
			rc = true;
		} else {
			String host = uri.getHost ();

			// accept as soon as one certificate matches the host
			if (verifying) {
				// rc is the failure flag. Each certificate sets it before its attempt, and the
				// first one the verifier accepts clears it and ends the loop. If every verify
				// throws SSLException, rc stays true. Example: for [leaf, intermediate] with a
				// matching leaf, the loop stops at i = 0 with rc false.
				for (int i = 0; i < cert.length; ++i) {
					rc = true;
					try {
						verifier.verify (host, cert[i]);
						/*
						 * Verified successfully.
						 */
						rc = false;
						break;
					} catch (SSLException e) {
					}
				}
			}
		}

		if (rc) {
			Logger.warn ("RavPlatformDownloader", "Checking cert for <" + owner.url + "> but no matching cert " + cert);
			CertificateException e = new CertificateException (
					"Checking cert for <" + owner.url + "> but no matching cert " + cert);
			throw e;
		}
	}
}
