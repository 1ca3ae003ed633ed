package uk.co.obvetia.ravlib.log;

/**
 * Destination for log lines, given a numeric level, a tag and a message.
 */
public interface LogSink {

	void write(int level, String tag, String message);
}
