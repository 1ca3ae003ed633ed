package uk.co.obvetia.ravlib.core.callbacks;

import uk.co.obvetia.ravlib.download.BaseRequest;
import uk.co.obvetia.ravlib.platform.downloader.PlatformError;

public interface ResponseListener
{
	/**
	 * Reports a request being issued, then its completion with a PlatformError.
	 */
	void onRequested(BaseRequest item);
	
	void onCompleted(BaseRequest item, PlatformError error);
}
