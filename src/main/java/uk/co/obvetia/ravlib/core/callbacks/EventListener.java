package uk.co.obvetia.ravlib.core.callbacks;

import uk.co.obvetia.ravlib.download.Request;

/**
 * Attach and detach notifications for a Request; JsonProcessor receives one.
 */
public interface EventListener
{
     void onAttach(Request request);
     void onDetach(Request request);
}
