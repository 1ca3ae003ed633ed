/*
 * Static logging front end. Each level method maps to a number, from 1 for error up to 5 for
 * verbose. log() writes only when the configured level is at least that number; for example, a
 * configured level of 3 passes info, warn and error but drops debug and verbose.
 */
package uk.co.obvetia.ravlib.log;

import uk.co.obvetia.config.AdvertConfig;
import uk.co.obvetia.ravlib.platform.FileLogger;

public final class Logger {

	static LogSink sink = null;

	public Logger() {
	}

	/**
	 * Maps levels 0 to 5 to their names and returns "???" for any other value.
	 */
	public static String levelName(int level) {
		switch(level) {
		case 0:
			return "None";
		case 1:
			return "Error";
		case 2:
			return "Warning";
		case 3:
			return "Info";
		case 4:
			return "Debug";
		case 5:
			return "Verbose";
		}
		return "???";
	}

	public static void info(String tag, String message) {
		log(tag, message, 3);
	}

	// Writes only when the configured level is at least the message level; the sink is created lazily
	private static void log(String tag, String message, int level) {
		if (AdvertConfig.getLogLevel() >= level) {
			if (sink == null) {
				sink = new FileLogger();
			}
			sink.write(level, tag, message);
		}
	}

	public static void warn(String tag, String message) {
		log(tag, message, 2);
	}

	public static void error(String tag, String message) {
		log(tag, message, 1);
	}

	public static void debug(String tag, String message) {
		log(tag, message, 4);
	}

	public static void verbose(String tag, String message) {
		log(tag, message, 5);
	}
}
