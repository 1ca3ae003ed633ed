package uk.co.obvetia.ravlib.core.callbacks;

import uk.co.obvetia.ravlib.download.Request;

/**
 * Tells whether a Request finished or failed; JsonProcessor receives one.
 */
public interface EventListener
{
     void onFinished(Request request);
     void onFailed(Request request);
}
