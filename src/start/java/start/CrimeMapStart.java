/*
 * main sets everything up in order: it starts the police data server, sets the proxy properties,
 * then runs the single test through JUnitCore. After the run it prints failure traces, stops the
 * server and exits with 0 on success and 1 otherwise. The test builds CrimeMapActivity and pumps
 * the main looper until markers, a month label and a hidden spinner appear, or 20 seconds pass. It
 * then prints the camera, each marker with its icon name, the month text and the spinner state.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.PoliceDataServer;
import uk.co.obvetia.crimemapuk.R;
import uk.co.obvetia.crimemapuk.activities.CrimeMapActivity;

/**
 * Starts the app as its host does: the police data stand-in on 127.0.0.1 with the JVM's proxy
 * settings pointing at it, then CrimeMapActivity under Robolectric; prints what the map holds
 * once the downloads have arrived.
 */
@RunWith(RobolectricTestRunner.class)
public class CrimeMapStart {

    public static void main(String[] args) {
        PoliceDataServer server = PoliceDataServer.start();
        // Set before the test runs, so every plain HTTP request from the app goes to the local
        // server, whatever host it names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        Result result = JUnitCore.runClasses(CrimeMapStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Stopped before the exit; the exit code carries only the test outcome.
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(CrimeMapActivity.class).setup().get();
        GoogleMap map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mapfragment)).getMap();
        View spinner = activity.findViewById(R.id.downloadSpinner);
        Button month = (Button) activity.findViewById(R.id.button_month);
        // The loop also ends at the deadline, and the test does not fail then, so the output is
        // printed even when downloads never finish.
        long deadline = System.currentTimeMillis() + 20000;
        do {
            // The sleep gives the background downloads time to run; idle then runs whatever they
            // posted to the main looper.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        } while ((map.getMarkers().isEmpty() || spinner.getVisibility() == View.VISIBLE || month.getText().length() == 0)
                && System.currentTimeMillis() < deadline);

        System.out.println("Camera: " + map.getCameraPosition().target + " zoom " + map.getCameraPosition().zoom);
        for (Marker marker : map.getMarkers()) {
            // The icon is printed as a resource entry name, e.g. pin_burglary, rather than a
            // numeric id.
            System.out.println("Marker: " + marker.getTitle() + " at " + marker.getPosition()
                    + " icon " + activity.getResources().getResourceEntryName(marker.getIcon().getResourceId()));
        }
        System.out.println("Month button: " + month.getText());
        System.out.println("Spinner: " + (spinner.getVisibility() == View.VISIBLE ? "showing" : "hidden"));
    }
}
