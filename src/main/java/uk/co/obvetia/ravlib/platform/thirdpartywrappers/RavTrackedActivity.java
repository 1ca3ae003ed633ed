/*
 * Activity base that begins a Tracker session and marks the application active on every start, and
 * marks it inactive on stop. When tracking is enabled, it also passes activityName to d.a and d.b
 * on both events.
 */
package uk.co.obvetia.ravlib.platform.thirdpartywrappers;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.b.a.d;

import uk.co.obvetia.ravlib.platform.ui.RavApplication;

@SuppressLint("Registered")
public class RavTrackedActivity extends Activity
{
    protected String activityName = "RavTrackedActivity";

    @Override
    protected void onStart()
    {
        super.onStart();

        Tracker.startSession(this);

        RavApplication.notifyActive();

        // isEnabled reads the manifest meta-data on each call, so every start and stop queries the
        // package manager again.
        if (Tracker.isEnabled())
        {
            d.a("starting_activity", activityName);
            d.b("Starting Activity: " + activityName);
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        RavApplication.notifyInactive();

        if (Tracker.isEnabled())
        {
            d.a("stopping_activity", activityName);
            d.b("Stopping Activity: " + activityName);
        }
    }
}
