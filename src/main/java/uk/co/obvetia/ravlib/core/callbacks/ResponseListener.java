package uk.co.obvetia.ravlib.core.callbacks;

import uk.co.obvetia.ravlib.download.BaseRequest;
import uk.co.obvetia.ravlib.platform.downloader.PlatformError;

public interface ResponseListener
{
	/**
	 * Reports a finished request, or a failed one with its PlatformError.
	 */
	void onFinished(BaseRequest item);
	
	void onFailed(BaseRequest item, PlatformError error);
}
