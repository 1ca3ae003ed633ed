package uk.co.obvetia.crimemapuk.activities;

/**
 * Delayed button press
 */
final class DelayedButtonPress extends Thread
{
	/**
	 * Activity
	 */
	final SettingsActivity activity;
	
	/**
	 * Index of button to press
	 */
	final int buttonIndex;
	
	/**
	 * Constructor
	 * @param activity Activity
	 * @param buttonIndex Index of button to press
	 */
	DelayedButtonPress(final SettingsActivity activity, final int buttonIndex)
	{
		super();
		this.activity = activity;
		this.buttonIndex = buttonIndex;
		
	}
	
	/*
	 * (Non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public final void run()
	{
		try 
		{
			// Waits 100 ms off the UI thread, then hands the press back to the UI thread, since
			// views may only be changed there.
			Thread.sleep(100);
		} 
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		
		activity.runOnUiThread(new MapButtonPresser(this));
	}
}
