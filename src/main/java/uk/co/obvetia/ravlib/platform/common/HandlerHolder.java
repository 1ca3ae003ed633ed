/*
 * Holds one process-wide Handler in a static field, replaced by each setHandler call.
 */
package uk.co.obvetia.ravlib.platform.common;

import android.os.Handler;

public abstract class HandlerHolder {
	
	private static boolean initialized = false;
	private static Handler handler = null;
	
	public static void setHandler(Handler handler) {
		HandlerHolder.handler = handler;
	}

}
