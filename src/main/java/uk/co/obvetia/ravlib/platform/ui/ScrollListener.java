/*
 * Declares no methods; RavTrackableScrollView stores one through setOnScrollListener.
 */
package uk.co.obvetia.ravlib.platform.ui;

public interface ScrollListener {
}
