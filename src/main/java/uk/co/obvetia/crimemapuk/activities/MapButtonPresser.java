package uk.co.obvetia.crimemapuk.activities;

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
		// Runs on the UI thread. Indexes 1 to 4 select the normal, satellite, terrain and hybrid
		// buttons; any other index presses nothing.
		switch (thread.buttonIndex)
		{ 
			case 1:
				thread.activity.findViewById(R.id.map_normal_button).setPressed(true); 
				break; 
			case 2:
				thread.activity.findViewById(R.id.map_satellite_button).setPressed(true); 
				break; 
			case 3:
				thread.activity.findViewById(R.id.map_terrain_button).setPressed(true); 
				break; 
			case 4:
				thread.activity.findViewById(R.id.map_hybrid_button).setPressed(true); 
				break; 
		} 
	}
}
