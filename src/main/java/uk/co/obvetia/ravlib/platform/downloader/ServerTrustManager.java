/*
 * Decides whether a server's certificate chain is accepted for the owning downloader's
 * connections. checkServerTrusted builds the platform's default trust managers and accepts as soon
 * as one X509 manager passes the chain. When none does, it logs every certificate in the chain,
 * runs the hostname verifier chosen by the static PlatformDownloader.hostnameVerifierMode against
 * the host of owner.url, and throws a CertificateException. It reads owner.url and owner.toUri
 * from the owner.
 */
package uk.co.obvetia.ravlib.platform.downloader;

import java.net.URI;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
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

// the default trust managers must verify the chain; a chain they refuse is logged and refused,
// whatever the configured hostname verifier says
final class ServerTrustManager implements X509TrustManager {

	// reference to owner
	final PlatformDownloader owner;

	ServerTrustManager(PlatformDownloader owner) {
		super();
		this.owner = owner;
	}

	public final void checkClientTrusted(X509Certificate[] chain, String authType) { }

	public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		boolean matchedCert = true;
		boolean verified = false;
		String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
			// A null KeyStore makes the factory use the platform's default trusted roots.
			tmf.init((KeyStore) null);
			// verified is reset for each manager, and the loop stops at the first one that accepts
			// the chain.
			for (TrustManager tm : tmf.getTrustManagers()) {
				try {
					if (tm instanceof X509TrustManager) {
						((X509TrustManager) tm).checkServerTrusted(chain, authType);
						verified = true;
					} else {
						verified = false;
					}
				} catch (CertificateException ce) {
					verified = false;
				}
				if (verified) break;
			}
		} catch (NoSuchAlgorithmException nsae) {
			nsae.printStackTrace();
		} catch (KeyStoreException kse) {
			kse.printStackTrace();
		}
		Logger.verbose("RavPlatformDownloader", "  default TrustManager verified " + verified);
		if (!verified) {
			Logger.verbose("RavPlatformDownloader", "checkServerTrusted for URL: " + owner.url);
			for (int i = 0; i < chain.length; i++) {
				Logger.verbose("RavPlatformDownloader", "Server certificate information:");
				Logger.verbose("RavPlatformDownloader", "  Serial number:    " + chain[i].getSerialNumber());
				Logger.verbose("RavPlatformDownloader", "  Subject DN:       " + chain[i].getSubjectDN());
				Logger.verbose("RavPlatformDownloader", "  Subject AN:       " + chain[i].getSubjectAlternativeNames());
				Logger.verbose("RavPlatformDownloader", "  Subject UniqueId: " + chain[i].getSubjectUniqueID());
				Logger.verbose("RavPlatformDownloader", "  Issuer DN:        " + chain[i].getIssuerDN());
				Logger.verbose("RavPlatformDownloader", "  Issuer AN:        " + chain[i].getIssuerAlternativeNames());
				Logger.verbose("RavPlatformDownloader", "");
			}

			AbstractVerifier hnameVerifier = null;
			switch (PlatformDownloader.hostnameVerifierMode) {
				case PlatformDownloader.HOSTNAME_VERIFIER_MODE_ALLOWALL: 
					// lenient hostname verifier
					hnameVerifier = new AllowAllHostnameVerifier();
					break;
				case PlatformDownloader.HOSTNAME_VERIFIER_MODE_STRICT: 
					// strict hostname verifier
					hnameVerifier = new StrictHostnameVerifier();
					break;
				case PlatformDownloader.HOSTNAME_VERIFIER_MODE_BROWSERCOMPATIBLE: 
					// compatible hostname verifier
					hnameVerifier = new BrowserCompatHostnameVerifier();
					break;
				// Any other mode leaves hnameVerifier null, so the host check is skipped and
				// matchedCert stays true.
				default: 
					break;
			}

			URI uri = owner.toUri(owner.url);
			// A URL that cannot be turned into a URI counts as a hostname mismatch.
			if (uri == null) matchedCert = false;
			else {
				String hostname = uri.getHost();
				if (hnameVerifier != null) {
					// The host passes if any certificate in the chain matches it; matchedCert ends
					// false only when every certificate fails, and stays true for an empty chain.
					for (int i = 0; i < chain.length; i++) {
						matchedCert = true;
						try {
							hnameVerifier.verify(hostname, chain[i]);
							break;
						} catch (SSLException e) {
							matchedCert = false;
						}
					}
				}
			}

			// This branch is reached only with verified false, so the chain is always refused
			// here, and the message names the URL.
			if (matchedCert == false || verified == false) {
				String msg = "Checking cert for <" + owner.url + "> but no matching cert " + chain;
				Logger.warn("RavPlatformDownloader", msg);
				throw new CertificateException(msg);
			}
		} else {
			Logger.verbose("RavPlatformDownloader", "checkServerTrusted handled by default TrustManager OK");
		}
	}

	public final X509Certificate[] getAcceptedIssuers() {
		return null;
	}

}
