package uk.co.obvetia.ravlib.core.callbacks;

/**
 * Marker interface without members.
 */
public interface CallbackMarker
{
	
}
