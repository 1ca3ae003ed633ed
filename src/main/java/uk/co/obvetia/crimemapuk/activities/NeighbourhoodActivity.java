/*
 * Shows the details and contact actions of one neighbourhood held by the shared
 * NeighbourhoodController. onCreate creates that controller if needed, registers this activity as
 * its listener, and shows either the neighbourhood it already holds or a loading state. onResume
 * asks the controller to load the neighbourhood at CrimeDataLoader's last position, or starts
 * LastLocationThread when there is none. onCoordinates also loads for given coordinates.
 * onNeighbourhoodLoaded fills the views with the result, and onDestroy clears the listener.
 */
package uk.co.obvetia.crimemapuk.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import uk.co.obvetia.crimemapuk.R;
import uk.co.obvetia.crimemapuk.data.CrimeDataLoader;
import uk.co.obvetia.crimemapuk.data.NeighbourhoodController;
import uk.co.obvetia.crimemapuk.listeners.MarkerClickListener;
import uk.co.obvetia.crimemapuk.model.Neighbourhood;
import uk.co.obvetia.ravlib.log.Logger;
import uk.co.obvetia.ravlib.platform.location.LocationCallback;
import uk.co.obvetia.ravlib.platform.thirdpartywrappers.RavTrackedActivity;
import uk.co.obvetia.ravlib.platform.ui.EmailLauncher;

public class NeighbourhoodActivity extends RavTrackedActivity implements MarkerClickListener, LocationCallback {

	private Neighbourhood neighbourhood;
	
	/**
	 * Static reference to NeighbourhoodController.instance, set in onCreate.
	 */
	static NeighbourhoodController controller;
	
	/**
	 * Fills the views from neighbourhood, which must be non-null. Each HTML field is converted in
	 * its own try block, so a failure blanks only that field. Contact buttons are shown only for a
	 * non-null email, website or telephone, so the click handlers below are reachable only when
	 * their field is set.
	 */
	private void populateViews() {
		
		TextView t = (TextView) findViewById(R.id.hood_title_name);
        try {
            t.setText(Html.fromHtml(neighbourhood.getName()));
        } catch (Exception e) {
            e.printStackTrace();
            t.setText("");
        }

        t = (TextView) findViewById(R.id.hood_area);
        try {
            t.setText(Html.fromHtml(neighbourhood.displaySlug()));
        } catch (Exception e) {
            e.printStackTrace();
            t.setText("");
        }

        t = (TextView) findViewById(R.id.hood_population);
        t.setText(getString(R.string.population) + ": " + neighbourhood.population);

        t = (TextView) findViewById(R.id.hood_description);
        try {
            // The description is converted from HTML to plain text and trimmed, so it loses the
            // styling the other fields keep.
            t.setText(Html.fromHtml(neighbourhood.description).toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
            t.setText("");
        }

        t = (TextView) findViewById(R.id.hood_force_name);
        try {
            t.setText(getString(R.string.responsible_force, Html.fromHtml(neighbourhood.displaySlug())));
        } catch (Exception e) {
            e.printStackTrace();
            t.setText("");
        }

        findViewById(R.id.button_list).setVisibility(View.VISIBLE);
        findViewById(R.id.divider1).setVisibility(View.VISIBLE);
        findViewById(R.id.divider2).setVisibility(View.VISIBLE);

        if(neighbourhood.email == null) {
            findViewById(R.id.email_button).setVisibility(View.GONE);
        } else {
            findViewById(R.id.email_button).setVisibility(View.VISIBLE);
        }

        if(neighbourhood.website == null) {
            findViewById(R.id.website_button).setVisibility(View.GONE);
        } else {
            findViewById(R.id.website_button).setVisibility(View.VISIBLE);
        }

        if(neighbourhood.telephone == null) {
            findViewById(R.id.telephone_button).setVisibility(View.GONE);
        } else {
            findViewById(R.id.telephone_button).setVisibility(View.VISIBLE);
        }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_neighbourhood);

		((TextView) findViewById(R.id.hood_title_name)).setText(getString(R.string.neighbourhood_info));

        // The controller is created on first use and shared through its static instance, so a
        // neighbourhood loaded earlier is still there for a new activity.
        if (NeighbourhoodController.instance == null){
            NeighbourhoodController.instance = new NeighbourhoodController();
        }

        controller = NeighbourhoodController.instance;
		// Set before the held neighbourhood is checked, so a load that finishes later reports to
		// this activity.
		controller.listener = this;

        try {
            if (controller.neighbourhood != null) {
                neighbourhood = controller.neighbourhood;
                populateViews();
                findViewById(R.id.hood_loading).setVisibility(View.GONE);
            } else {
                // Nothing is held yet, so the list button is hidden and the loading state is shown
                // until onNeighbourhoodLoaded.
                findViewById(R.id.button_list).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.hood_area)).setText(getString(R.string.loading));
                findViewById(R.id.hood_loading).setVisibility(View.VISIBLE);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared so the shared controller stops calling back into this activity once it is
		// destroyed; onCreate and onResume set it again.
		controller.listener = null;
	}
	
	public void onTelephoneClick(View v) {

		// ACTION_DIAL only pre-fills the dialer with the number after the tel: scheme. Trimming
		// drops spaces at either end that would otherwise end up in it.
		String uri = "tel:" + neighbourhood.telephone.trim();

		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse(uri));
		startActivity(intent);
	}

	public void onWebsiteClick(View v) {

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(neighbourhood.website));
		startActivity(intent);
	}

	public void onEmailClick(View v) {

		EmailLauncher.send(neighbourhood.email, "", "", this);
	}

	@Override
	public void onResume() {
		super.onResume();
		controller.listener = this;
        // A reload is requested on every resume. It uses the loader's last position when one
        // exists; otherwise LastLocationThread is started with this activity.
        if (CrimeDataLoader.getLastPosition() != null) {
            controller.loadNeighbourhood(CrimeDataLoader.getLastPosition());
        } else {
            new LastLocationThread(this).start();
        }
    }

	@Override
	public void onCoordinates(double lat, double lng) {

		Logger.info("NeighbourhoodActivity", "one time update performed to lat[" + lat + "] long[" + lng + "]");

		LatLng latlng = new LatLng(lat, lng);

		controller.loadNeighbourhood(latlng);

	}

    @Override
    public void onNeighbourhoodLoaded(Neighbourhood hood) {

        // A null result only hides the spinner, leaving the loading text from onCreate or the
        // previous neighbourhood on screen.
        if (hood == null) {
            findViewById(R.id.hood_loading).setVisibility(View.GONE);
        } else {

            try {
                neighbourhood = hood;
                populateViews();
                findViewById(R.id.hood_loading).setVisibility(View.GONE);
            } catch(Exception e) {
                e.printStackTrace();
            }

        }
    }
}
