/*
 * FragmentActivity base that begins a Tracker session and marks the application active on every
 * start, and marks it inactive on stop. When tracking is enabled, it also passes activityName to
 * d.a and d.b on start and stop.
 */
package uk.co.obvetia.ravlib.platform.thirdpartywrappers;

import android.support.v4.app.FragmentActivity;

import com.b.a.d;

import uk.co.obvetia.ravlib.platform.ui.RavApplication;

public class RavTrackedFragmentActivity extends FragmentActivity
{
    protected String activityName = "RavTrackedActivity";

    @Override
    public void onStart()
    {
        super.onStart();

        // The session is started on every onStart. Failures are caught inside startSession.
        Tracker.startSession(this);

        RavApplication.notifyActive();

        // The enabled check is made separately from the one inside startSession, each time reading
        // the manifest meta-data again.
        if (Tracker.isEnabled())
        {
            d.a("starting_activity", activityName);
            d.b("Starting Activity: " + activityName);
        }
    }

    @Override
    public void onStop()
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
