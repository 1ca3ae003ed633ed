/*
 * Parses raw response bytes into a PlatformError, with deliver passing a parser and error onward.
 */
package uk.co.obvetia.ravlib.core.callbacks;

import uk.co.obvetia.ravlib.platform.downloader.PlatformError;

public interface ResponseParser
{
	PlatformError parse(byte[] data);
	void deliver(ResponseParser parser, PlatformError error);
}
