/*
 * Single-method callback that receives a Request through onRemoved.
 */
package uk.co.obvetia.ravlib.core.callbacks;

import uk.co.obvetia.ravlib.download.Request;

public interface DetachListener
{
	void onRemoved(Request item);
}
