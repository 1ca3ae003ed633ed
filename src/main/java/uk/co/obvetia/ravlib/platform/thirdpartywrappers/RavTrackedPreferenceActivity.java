/*
 * PreferenceActivity base that begins a Tracker session and marks the application active on every
 * start, and marks it inactive on stop. When tracking is enabled, it also sends activityName, with
 * start or stop wording, to d.a and d.b.
 */
package uk.co.obvetia.ravlib.platform.thirdpartywrappers;

import android.annotation.SuppressLint;
import android.preference.PreferenceActivity;

import com.b.a.d;

import uk.co.obvetia.ravlib.platform.ui.RavApplication;

@SuppressLint("Registered")
public class RavTrackedPreferenceActivity extends PreferenceActivity
{
    protected String activityName = "RavTrackedPreferenceActivity";

    @Override
    protected void onStart()
    {
        super.onStart();

        // The session is started before notifyActive. Exceptions and Errors are caught inside
        // startSession.
        Tracker.startSession(this);

        RavApplication.notifyActive();

        // The manifest meta-data is read again here, so tracking can switch on or off between
        // starts.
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
