package uk.co.obvetia.ravlib.platform.mappingv2;

/**
 * Called for every touch event passing through MapWrapperLayout, including moves and releases.
 */
public interface OnMapTouchListener
{
	/**
	 * Called when the map is touched
	 */
	public void onMapTouch();
	
}
