/*
 * Single callback that receives a QueueEntry; RequestProcessor hands one to its base class.
 */
package uk.co.obvetia.ravlib.core.callbacks;

import uk.co.obvetia.ravlib.download.QueueEntry;

public interface ResultHandler
{
	void handle(QueueEntry entry);
}
