package uk.co.obvetia.crimemapuk.activities;

import com.google.android.gms.maps.GoogleMap;

import uk.co.obvetia.crimemapuk.R;

/**
 * Map button presser
 */
final class MapButtonPresser implements Runnable
{
	/**
	 * Delayed button press thread
	 */
	final DelayedButtonPress thread;

	/**
	 * Constructor
	 * @param thread Delayed press thread
	 */
	MapButtonPresser(final DelayedButtonPress thread)
	{
		this.thread = thread;
	}
	
	/*
	 * (Non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run()
	{
		// Runs on the UI thread. Each map type presses its own button; any other index presses
		// nothing.
		switch (thread.buttonIndex)
		{ 
			case GoogleMap.MAP_TYPE_NORMAL:
				thread.activity.findViewById(R.id.map_normal_button).setPressed(true); 
				break; 
			case GoogleMap.MAP_TYPE_SATELLITE:
				thread.activity.findViewById(R.id.map_satellite_button).setPressed(true); 
				break; 
			case GoogleMap.MAP_TYPE_TERRAIN:
				thread.activity.findViewById(R.id.map_terrain_button).setPressed(true); 
				break; 
			case GoogleMap.MAP_TYPE_HYBRID:
				thread.activity.findViewById(R.id.map_hybrid_button).setPressed(true); 
				break; 
		} 
	}
}
