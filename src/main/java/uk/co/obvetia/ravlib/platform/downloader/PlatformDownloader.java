/*
 * Performs one HTTP request for a BaseRequest on a background task and records the status, the
 * response headers and a PlatformError in inherited fields, passing the body to copyStream.
 * process starts a DownloadTask, whose background step calls doRequest. doRequest checks
 * connectivity and tries doConnectionRequest, which uses HttpURLConnection. For I/O and TLS setup
 * failures it resets state and retries with doLegacyRequest, which uses Apache HttpClient. The
 * user agent, executor and hostname verifier mode are static and shared by every instance.
 */
package uk.co.obvetia.ravlib.platform.downloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

import uk.co.obvetia.ravlib.net.KeyValuePair;
import uk.co.obvetia.ravlib.log.Logger;
import uk.co.obvetia.ravlib.download.BaseRequest;
import uk.co.obvetia.ravlib.core.callbacks.ResponseListener;
import uk.co.obvetia.ravlib.platform.thirdpartywrappers.Tracker;
import uk.co.obvetia.ravlib.platform.ui.AppContext;
import uk.co.obvetia.ravlib.platform.common.ItemList;

public final class PlatformDownloader extends BaseRequest {
	/**
	 * Installed as the only trust manager in the TLS context of every https request made by
	 * doConnectionRequest; the legacy path uses HostnameCheckingTrustManager through
	 * withTrustSettings instead.
	 */
	private X509TrustManager	trustManager	= new ServerTrustManager (this);

	/**
	 * Only incremented in this class, and resetState leaves it alone, so one instance follows at
	 * most MAX_REDIRECTS self-handled redirects over its lifetime.
	 */
	private int					redirectCount	= 0;

	private static String		userAgent		= null;
	/**
	 * When non-null on Honeycomb and later, process runs tasks on this executor instead of
	 * AsyncTask's default.
	 */
	private static ExecutorService	sharedExecutor	= null;
	private static final int	MAX_REDIRECTS	= 3;

	/*
	 * Options for hostnameVerifierMode
	 */
	static final int	HOSTNAME_VERIFIER_MODE_UNDEFINED			= 0;
	static final int	HOSTNAME_VERIFIER_MODE_ALLOWALL				= 1;
	static final int	HOSTNAME_VERIFIER_MODE_STRICT				= 2;
	static final int	HOSTNAME_VERIFIER_MODE_BROWSERCOMPATIBLE	= 3;
	/**
	 * Read by withTrustSettings, by doLegacyRequest and by HostnameCheckingTrustManager. At
	 * UNDEFINED the legacy path skips withTrustSettings and the trust manager skips hostname
	 * matching.
	 */
	static int					hostnameVerifierMode						= HOSTNAME_VERIFIER_MODE_UNDEFINED;

	/**
	 * Clears the inherited results of a previous attempt so the next attempt starts empty; url,
	 * method and redirectCount are kept.
	 */
	private void resetState () {
		statusCode = 0;
		result = null;
		extraHeaders.clear ();
		bytesRead = 0;
	}

	/**
	 * Wraps a TLS context built around HostnameCheckingTrustManager in a TlsSocketFactory, sets
	 * the factory's verifier from the mode, and registers it for https on port 443. The registry
	 * belongs to base's own connection manager, so base is changed too; the returned client is
	 * null if any step throws.
	 */
	private HttpClient withTrustSettings (HttpClient base) {
		HttpClient client = null;
		try {
			X509TrustManager tm = new HostnameCheckingTrustManager (this);
			SSLContext ctx = SSLContext.getInstance ("TLS");
			ctx.init (null, new TrustManager[] { tm }, null);
			SSLSocketFactory sf = new TlsSocketFactory (this, ctx);

			// set the hostname verifier according to hostnameVerifierMode

			switch (PlatformDownloader.hostnameVerifierMode) {
				case HOSTNAME_VERIFIER_MODE_ALLOWALL: {
					sf.setHostnameVerifier (SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
					break;
				}
				case HOSTNAME_VERIFIER_MODE_STRICT: {
					sf.setHostnameVerifier (SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
					break;
				}
				case HOSTNAME_VERIFIER_MODE_BROWSERCOMPATIBLE: {
					sf.setHostnameVerifier (SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
					break;
				}
				default: {
					break;
				}
			}
			ClientConnectionManager ccm = base.getConnectionManager ();
			ccm.getSchemeRegistry ().register (new Scheme ("https", sf, 443));
			client =
					new DefaultHttpClient (ccm, base.getParams ());
		} catch (Exception ex) {
		}

		return client;
	}

	public PlatformDownloader (
			final String url,
			final int method,
			final OutputStream output,
			final ResponseListener listener,
			final boolean keepAlive) {
		super (url, method, output, listener, keepAlive);
		// These are JVM-wide system properties, so each construction changes HttpURLConnection
		// behaviour for the whole process; keep-alive is switched off only below Froyo.
		System.setProperty ("http.strictPostRedirect", "true");
		if (Integer.parseInt (Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
			System.setProperty ("http.keepAlive", "false");
		}
	}

	public static void setUserAgent (String ua) {
		userAgent = ua;
	}

	/**
	 * keepAlive decides how the URL is parsed. URI.create throws IllegalArgumentException on
	 * characters a URI does not allow. toEncodedUri rebuilds the URL from its parts instead and
	 * returns null if it cannot.
	 */
	final URI toUri (String url) {
		return (keepAlive ? URI.create (url) : toEncodedUri (url));
	}

	private static URI toEncodedUri (String url) {
		URI clean = null;
		URL theUrl = null;
		try {
			theUrl = new URL (url);
		} catch (MalformedURLException e1) {
			e1.printStackTrace ();
		}

		if (theUrl != null) {
			String protocol = theUrl.getProtocol ();
			String host = theUrl.getHost ();
			String authority = theUrl.getAuthority ();
			String userInfo = theUrl.getUserInfo ();
			try {
				String path = theUrl.getPath ();
				String query = theUrl.getQuery ();
				int port = theUrl.getPort ();
				clean = /* userInfo */null != userInfo ? new URI (
						protocol,
						userInfo,
						host,
						port,
						path,
						query,
						/* fragment */null) : authority != null ? new URI (
						protocol,
						authority,
						path,
						query,
						/* fragment */null)
						: new URI (
								protocol, host, path, /* fragment */null);
			} catch (URISyntaxException e) {
				e.printStackTrace ();
			}
		}

		return (clean);
	}

	/**
	 * We support both the old and new URL connection; if a failure occurs
	 * in the new connection, then we fall back to the old code.
	 */
	final int doRequest () {
		int responseCode = 0;

		// With no active network no request is made, and the PlatformError's code is returned as
		// the status, which DownloadTask then treats as failure unless it lies in 200-299.
		if (!isNetworkAvailable ()) {
			result = new PlatformError (1, -1);
			responseCode = result.errorCode;
		} else {
			try {
				responseCode = doConnectionRequest ();
				Logger.debug (
						"RavPlatformDownloader",
						"Request handled with NEW code " + responseCode + " " + this.getBytesRead () + " bytes " + url);
			} catch (final ConnectException ce) {
				ce.printStackTrace ();
			} catch (final UnknownHostException uhe) {
				uhe.printStackTrace ();
			} catch (final SocketTimeoutException ste) {
				ste.printStackTrace ();
			} catch (final Exception e) {
				e.printStackTrace ();
				// only these failure types fall back to the old code
				if (
					e instanceof IOException ||
					e instanceof SSLException ||
					e instanceof NoSuchAlgorithmException ||
					e instanceof KeyManagementException ||
					e instanceof KeyStoreException ||
					e instanceof CertificateException) {
					String host = "";
					try {
						host = toUri (url).getHost ();
					} catch (Exception e1) {
						// host is already empty, so no need to handle
					}
					Map<String,String> details = new HashMap<String,String> ();

					details.put ("url", host);
					details.put ("exception", e + " " + e.getCause () + " " + e.getMessage ());
					Tracker.logEventMap ("platform_downloader_new_failure", details);

					Tracker.logKeyValue (
							"RavPlatformDownloader",
							"Exception in doRequestThread - falling back to old request process "
									+ e
									+ " "
									+ e.getCause ()
									+ " "
									+ e.getMessage ());
					// Both paths append to extraHeaders, so without this reset the headers of the
					// failed attempt would stay alongside the legacy ones.
					resetState (); // Reset state in case anything has changed
									// in
									// attempt with the new code.
					responseCode = doLegacyRequest ();
					Logger.debug (
							"RavPlatformDownloader",
							"Request handled with OLD code " + responseCode + " " + this.getBytesRead () + " bytes "
									+ url);
					details = new HashMap<String,String> ();
					details.put ("url", host);
					details.put ("status", String.valueOf (responseCode));

					if (responseCode / 100 == 2) {
						Tracker.logEventMap ("platform_downloader_old_success", details);
					} else {
						Tracker.logEventMap ("platform_downloader_old_failure", details);
					}
				}
			}
		}
		return (responseCode);
	}

	@SuppressWarnings("deprecation")
	private int doLegacyRequest () {
		URI requestUri = null;
		int returnValue = 0;

		// Connectivity is checked again because the first attempt may have taken up to the full
		// timeout.
		if (!isNetworkAvailable ()) {
			result = new PlatformError (1, -1);
			returnValue = result.errorCode;
		} else {
			DefaultHttpClient client = new DefaultHttpClient ();

			int timeout = getTimeout ();

			// Disabling Expect: 100-continue makes POST and PUT bodies go out without waiting for
			// an interim response; the same timeout applies to connecting and to each socket read.
			client.getParams ().setBooleanParameter ("http.protocol.expect-continue", false);
			client.getParams ().setIntParameter (CoreConnectionPNames.CONNECTION_TIMEOUT, timeout);

			client.getParams ().setIntParameter (CoreConnectionPNames.SO_TIMEOUT, timeout);

			Logger.info ("RavPlatformDownloader", "url string = " + url);
			Logger.info ("RavPlatformDownloader", "method[" + method + "]");

			// Encode the URL so the HTTP library gets a clean URI.

			requestUri = toUri (url);

			if (requestUri == null) {
				result = new PlatformError (1, -3);
				returnValue = result.errorCode;
			} else {
				Logger.info ("RavPlatformDownloader", "encoded URI = " + requestUri.toString ());

				HttpRequestBase connection = null;

				switch (method) {
					case 1:
					default: {

						break;
					}
				}

				// Method codes map as 1 GET, 2 POST, 3 PUT and 4 DELETE, the same codes
				// doConnectionRequest uses.
				if (1 == method) {
					connection =
							new HttpGet (requestUri);
				} else if (4 == method) {
					connection =
							new HttpDelete (requestUri);
				} else if (2 == method) {
					connection =
							new HttpPost (requestUri);
				} else if (3 == method) {
					connection =
							new HttpPut (requestUri);
				}

				{ // add headers for our connection

					Vector<KeyValuePair> headers = this.getHeaders ();

					for (KeyValuePair header : headers) {
						connection.addHeader (header.getKey (), ( String ) header.getValue ());
					}
				}

				// Only POST and PUT carry a body, and a null body sends none; the cast holds
				// because HttpPost and HttpPut both enclose an entity.
				if ((2 == method)
					|| (3 == method)) {
					byte[] body = getBody ();
					if (body != null) {
						ByteArrayEntity bae = new ByteArrayEntity (body);
						((HttpEntityEnclosingRequestBase) connection).setEntity (bae);
					}
				}
				// set user-agent
				if (null != userAgent) {
					connection.addHeader ("User-Agent", userAgent);
				}

				HttpResponse response = null;
				try {
					// A port of -1, for a URL that gives none, lets the client use the default
					// port of the scheme.
					HttpHost host = new HttpHost(connection.getURI ().getHost
																	  (), connection.getURI ().getPort (), connection
									.getURI ().getScheme ());
					// register the configured hostname verification for https
					if (connection.getURI ().getScheme ().equalsIgnoreCase ("https")) {
						// With a mode set, the https scheme of this client is replaced before
						// execute; at UNDEFINED the client's default https handling stays.
						if (hostnameVerifierMode != HOSTNAME_VERIFIER_MODE_UNDEFINED) {
							withTrustSettings (client);
						}
					}
					response =
							client.execute (host, connection);
				} catch (ClientProtocolException e) {
					e.printStackTrace ();
				} catch (IOException e) {
					e.printStackTrace ();
				} catch (IllegalArgumentException e) {
					e.printStackTrace ();
				} catch (SecurityException e) {
					Tracker.logKeyValue ("RavPlatformDownloader", "Unable to access network -> Missing permission android.permission.INTERNET?");
					throw e;
				}

				if (null == response) {
					result = new PlatformError (1, -2);
					returnValue = result.errorCode;
				} else {

					statusCode = response.getStatusLine ().getStatusCode ();

					// fetch headers values
					Header[] headers = response.getAllHeaders ();
					// Each header becomes its own pair with a String value, so repeated names stay
					// separate. The new path instead groups the values of each name into one
					// ItemList.
					for (int headerItr = 0; headerItr < headers.length; headerItr++) {
						KeyValuePair kvp = new KeyValuePair (
								headers[headerItr].getName (), headers[headerItr].getValue ());
						extraHeaders.add (kvp);
					}

					// record client errors (4xx)
					if (statusCode / 100 == 4) {
						result = new PlatformError (
								1, -6);
					}

					{
						InputStream is = null;
						try {
							HttpEntity entity = response.getEntity ();
							if (entity != null) {
								is = entity.getContent ();
							} else {
								Logger.warn ("RavPlatformDownloader",
										"In RavPlatformDownloader, responseData object is null. Returning ERR_CONNECTION_LOST.");
								result = new PlatformError (
										1, -2);
								returnValue = result.errorCode;
								return returnValue;
							}

						} catch (Exception e) {
							e.printStackTrace ();
							result = new PlatformError (
									1, -2);
							returnValue = result.errorCode;
							return returnValue;
						}

						returnValue = copyStream (is);
					}
				}
			} // create URI OK
		} // network available

		return (returnValue);
	}

	/**
	 * Sends the request with HttpURLConnection and follows an http-to-https redirect by calling
	 * itself. It returns a PlatformError code, 304, or copyStream's result for a body that was
	 * read. The connection and streams are closed in finally on every exit, including the early
	 * returns.
	 */
	private int doConnectionRequest ()
			throws IOException, KeyManagementException, NoSuchAlgorithmException {
		InputStream responseInputStream = null;
		OutputStream requestOutputStream = null;
		URI requestUri = null;
		int returnValue = 0;

		Logger.info ("RavPlatformDownloader", "url string = " + url);

		// Encode the URL so the connection gets a clean URI.
		requestUri = toUri (url);

		if (requestUri != null) {
			Logger.info ("RavPlatformDownloader", "encoded URI = " + requestUri.toString ());
			HttpURLConnection con = null;
			// create a new URL to open
			URL requestUrl = new URL (requestUri.toString ());

			try {

				con = (HttpURLConnection) requestUrl.openConnection ();
				int timeout = getTimeout ();

				con.setConnectTimeout (timeout);
				con.setReadTimeout (timeout);

				con.setUseCaches (false);
				con.setInstanceFollowRedirects (true);
				// The static setFollowRedirects changes the default for every HttpURLConnection in
				// the process. HttpURLConnection does not follow redirects that change protocol,
				// which is why http-to-https redirects are handled by hand below.
				HttpURLConnection.setFollowRedirects (true);

				// set user-agent
				//
				if (null != userAgent) {
					con.setRequestProperty ("User-Agent", userAgent);
				}

				Vector<KeyValuePair> headers = this.getHeaders ();

				if (headers != null && headers.size () > 0) {
					for (KeyValuePair header : headers) {
						con.addRequestProperty (header.getKey (), ( String ) header.getValue ());
					}

				}

				// https connections are checked by our own trust manager
				if (requestUri.getScheme ().equalsIgnoreCase ("https")) {
					// The cast holds because the scheme is https; a fresh context per request
					// makes trustManager the only manager consulted in this handshake.
					HttpsURLConnection scon = (HttpsURLConnection) con;
					SSLContext context = SSLContext.getInstance ("TLS");

					context.init (null, new TrustManager[] { trustManager }, null);
					scon.setSSLSocketFactory (context.getSocketFactory ());
				}

				// do something for post/put
				byte requestBody[] = null;

				// setDoOutput alone makes HttpURLConnection send POST, so only DELETE and PUT set
				// the method. POST uses fixed-length streaming so Content-Length is known up
				// front, and an absent body is sent as zero bytes.
				if (method == 2) {
					requestBody = getBody () != null ? getBody () : new byte[0];
					con.setDoOutput (true);
					con.setFixedLengthStreamingMode (requestBody.length);
					requestOutputStream = new BufferedOutputStream (con.getOutputStream ());
					requestOutputStream.write (requestBody);
					requestOutputStream.flush ();
					requestOutputStream.close ();
				} else if (method == 4) {
					con.setRequestMethod ("DELETE");
				} else if (method == 3) {
					requestBody = getBody () != null ? getBody () : new byte[0];
					con.setDoOutput (true);
					con.setRequestMethod ("PUT");
					requestOutputStream = new BufferedOutputStream (con.getOutputStream ());
					requestOutputStream.write (requestBody);
					requestOutputStream.flush ();
					requestOutputStream.close ();
				}

				// get the HTTP response code

				statusCode = con.getResponseCode ();

				Map<String, List<String>> headerFields = con.getHeaderFields ();

				// combine the values of each header into a single KVP.
				Set<String> keys = headerFields.keySet ();
				Iterator<String> itrkeys = keys.iterator ();
				// HttpURLConnection lists the status line under a null key, which the name check
				// skips; all other values of a name are grouped into one ItemList.
				while (itrkeys.hasNext ()) {
					String name = itrkeys.next ();
					List<String> values = headerFields.get (name);
					if (values.size () > 0) {
						if (name !=null) {

							ItemList itemlist = new ItemList ();
							itemlist.addAll (values);

							KeyValuePair kvp = new KeyValuePair (name, itemlist);
							extraHeaders.add (kvp);
						}
					}
				}

				// follow redirects from http to https ourselves; https is never left for http
				if ((statusCode == 302 || statusCode == 301 || statusCode == 307 || statusCode == 308) && redirectCount < MAX_REDIRECTS) {
					String redirectUrl = null;
					// The Location header is found without regard to case and its first value is
					// used; resetState before the recursive call keeps an earlier Location from
					// being matched again.
					for (int i = 0; i < extraHeaders.size (); i++) {
						KeyValuePair header = (KeyValuePair) extraHeaders.elementAt (i);
						String extraItemName = header.getKey ();
						if (extraItemName.equalsIgnoreCase ("Location")) {
							List<String> items = ( List<String> ) header.getValue ();
							redirectUrl = items.get (0);
							break;
						}
					}

					boolean allowRedirect = false;
					URI redirectUri = null;

					if (redirectUrl != null) {
						// a relative location is resolved against the requested URL
						redirectUrl = new URL (requestUrl, redirectUrl).toString ();
						redirectUri = toUri (redirectUrl);
						if (redirectUri.getScheme ().compareTo (requestUri.getScheme ()) != 0 && redirectUri.getScheme ().equalsIgnoreCase ("https")) {
							allowRedirect = true;
						}
					}
					if (allowRedirect) {
						// url is overwritten, so the recursive call and any later request use the
						// new address. With the check at MAX_REDIRECTS, counts 0, 1 and 2 allow
						// three hops and a fourth redirect is returned as it is.
						url = redirectUrl;
						redirectCount++;
						resetState ();
						Logger.info ("RavPlatformDownloader", "Self-redirecting from " + requestUri.toString () + " to " + url);
						returnValue = doConnectionRequest ();
						if (con != null) {
							con.disconnect ();
						}
						return returnValue;
					}
				}

				// For 304 no body is read; result records a PlatformError while the raw 304 is
				// returned.
				if (statusCode == 304) {
					result = new PlatformError (
							1, -10);
					returnValue = statusCode;
				} else {
					// A 4xx returns the PlatformError code only if no body can be read; otherwise
					// copyStream's result replaces both values.
					if (statusCode / 100 == 4) {
						result = new PlatformError (
								1, -6);
						returnValue = result.errorCode;
					} else {
						returnValue = -666;
					}
					InputStream inStream = null;
					try {
						inStream = con.getInputStream ();
						responseInputStream = new BufferedInputStream (inStream);
					} catch (FileNotFoundException e) {
						// Need to catch this separately in case of an
						// empty body being returned on an error
						if (statusCode == 404) {
							// a 404 without a body keeps the error code set above
							return returnValue;
						} else {
							// Any other status without a readable body rethrows; doRequest treats
							// the FileNotFoundException as an IOException and retries with the
							// legacy path.
							throw e;
						}
					}
					returnValue = copyStream (responseInputStream);
				}
			} finally {
				// Runs on every exit, so the early returns for a redirect and for a bodiless 404
				// still close the connection and any open stream.
				if (con != null) {
					con.disconnect ();
				}
				if (requestOutputStream != null) {
					try {
						requestOutputStream.close ();
					} catch (IOException e) {
					}
				}
				if (responseInputStream != null) {
					try {
						responseInputStream.close ();
					} catch (IOException e) {
					}
				}
			}
		} else {
			result = new PlatformError (1, -3);
			returnValue = result.errorCode;
		}

		return returnValue;
	}

	/**
	 * Returns true only when an active network is connected or connecting.
	 */
	private static boolean isNetworkAvailable () {
		ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.getContext ().getSystemService (
				Context.CONNECTIVITY_SERVICE);
		boolean result = false;
		try {
			NetworkInfo info = connectivityManager.getActiveNetworkInfo ();

			if (info != null) {
				result = info.isConnectedOrConnecting ();
			}

		} catch (SecurityException securityException) {
			Tracker.logKeyValue ("RavPlatformDownloader", "Unable to check network state -> Missing permission android.permission.ACCESS_NETWORK_STATE?");
			// The rethrown SecurityException reaches DownloadTask as a RuntimeException, which
			// logs it and reports failure with a null status.
			throw securityException;
		}
		return result;
	}

	@SuppressLint ("NewApi")
	@Override
	public final void process () {
		// A new task is built for every call because an AsyncTask instance can run only once.
		AsyncTask asyncTask = new DownloadTask(this);

		// From Honeycomb on, execute uses a serial executor, so requests run one after another
		// unless sharedExecutor is set. Before Honeycomb, execute already ran tasks on a pool.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (null == sharedExecutor) {
				asyncTask.execute ((Object[]) null);
			} else {
				asyncTask.executeOnExecutor (sharedExecutor, ( Void[] ) null);
			}
		} else {
			asyncTask.execute ();
		}

	}
}
