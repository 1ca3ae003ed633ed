/*
 * Base for one network transfer. A subclass implements process(), uses copyStream to pump the
 * response into the output stream, and then calls finish() on success or fail() on error. Both
 * close the output and report to the ResponseListener. statusCode is only read in this class, so
 * its value comes from a subclass. A result recorded by copyStream takes precedence over the
 * status mapping in fail().
 */
package uk.co.obvetia.ravlib.download;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import uk.co.obvetia.ravlib.core.callbacks.ResponseListener;
import uk.co.obvetia.ravlib.platform.downloader.PlatformError;
import uk.co.obvetia.ravlib.platform.thirdpartywrappers.Tracker;

public abstract class BaseRequest {

	protected int statusCode;
	protected Vector headers = new Vector();
	protected Vector extraHeaders = new Vector();
	protected int timeout = 30000;
	protected byte body[] = null;
	protected boolean keepAlive = false;
	protected int bytesRead = 0;
	public String url;
	protected int method;
	protected ResponseListener listener;
	protected PlatformError result;
	protected OutputStream output;

	/**
	 * result starts null so that fail() can later derive an error from the status code.
	 */
	private BaseRequest(String url, int method, OutputStream output,
		ResponseListener listener) {
		this.url = url;
		this.listener = listener;
		result = null;
		this.method = method;
		this.output = output;
	}

	public BaseRequest(String url, int method, OutputStream output,
		ResponseListener listener, boolean keepAlive)
	{
		this(url, method, output, listener);
		this.keepAlive = keepAlive;
	}

	/**
	 * Setting output to null after closing makes a second call a no-op, so finish() and fail()
	 * never close the same stream twice.
	 */
	private void closeOutput() {
		try {
			if (output != null) {
				output.close();
				output = null;
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Reads in 16 KB chunks until read returns -1, adding each count to bytesRead and writing it
	 * on. On success it returns statusCode. On IOException it stores PlatformError(1, -2) in
	 * result and returns that error code, so a later fail() reports this error instead of mapping
	 * the status. output must be non-null.
	 */
	protected final int copyStream(InputStream inputStream) {
		byte buffer[] = new byte[16384];
		try {
			int charsRead;
			while ((charsRead =
				inputStream
				.read(buffer, 0, buffer.length)) != -1) {
				bytesRead += charsRead;
				output.write(buffer, 0, charsRead);
			}
			output.flush();
		} catch (IOException iOException) {
			result =
				new PlatformError(1,
				-2);
			return result.errorCode;
		}
		return statusCode;
	}

	public abstract void process();

	/**
	 * Success path: output is closed, then onFinished runs; with no listener only the close
	 * happens.
	 */
	public final void finish() {
		closeOutput();
		if (listener != null) {
			listener.onFinished(this);
		}
	}

	/**
	 * Without a listener only the close happens and result stays unmapped. The mapping works like
	 * this: fail(404) gives PlatformError(1, -6), fail(304) gives (1, -10), and fail(500) or
	 * fail(null) falls through to (1, -255).
	 */
	public final void fail(Integer errorCode) {
		closeOutput();
		if (listener != null) {
			Tracker.logKeyValue("RavDownloader",
				"notifyListenerOfFailure : result=" + errorCode);
			// Maps the HTTP status to an error code unless one was already recorded
			if (result == null) {
				if (errorCode != null) {
					if (400 <= errorCode
						.intValue()
						&& errorCode.intValue() <= 499) {
						result = new PlatformError(1,
							-6);
					} else if (304 == errorCode.intValue()) {
						result = new PlatformError(1,
							-10);
					}
				}
				if (result == null) {
					result =
						new PlatformError(1,
						-255);
				}
			}
			listener.onFailed(this, result);
		}
	}

	/**
	 * Appends each element in order, keeping duplicates; a null vector adds nothing.
	 */
	public final void addHeaders(Vector headers) {
		if (headers != null) {
			for (int i = 0; i < headers.size(); i++) {
				this.headers.addElement(headers.elementAt(i));
			}
		}
	}

	/**
	 * Stores the array reference as given.
	 */
	public final void setBody(byte body[]) {
		this.body = body;
	}

	protected final int getTimeout() {
		return timeout;
	}

	public final int getStatusCode() {
		return statusCode;
	}

	public final Vector getHeaders() {
		return headers;
	}

	public final byte[] getBody() {
		return body;
	}

	public final int getBytesRead() {
		return bytesRead;
	}

	public final Vector getExtraHeaders() {
		return extraHeaders;
	}
}
