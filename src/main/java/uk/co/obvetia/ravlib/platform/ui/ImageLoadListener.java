/*
 * Declares no methods; RavImageView keeps one instance through setListener.
 */
package uk.co.obvetia.ravlib.platform.ui;

public interface ImageLoadListener {
}
