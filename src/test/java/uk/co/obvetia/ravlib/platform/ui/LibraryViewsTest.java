/*
 * Robolectric tests of three library views. RavImageButton must swap between its src and pressed
 * drawables as it is touched. RavImageView must fill itself from a download served by a local HTTP
 * server, falling back to its src drawable. RavMapView must turn Region degrees into the map
 * controller's microdegree values. statusServer and waitFor are inherited from AppTestBase, and
 * drawables are told apart by the resource id that Robolectric's shadow records.
 */
package uk.co.obvetia.ravlib.platform.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.maps.MapController;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import uk.co.obvetia.crimemapuk.AppTestBase;
import uk.co.obvetia.crimemapuk.R;
import uk.co.obvetia.ravlib.download.DownloadManager;
import uk.co.obvetia.ravlib.download.Request;
import uk.co.obvetia.ravlib.platform.mapping.MarkerOverlay;
import uk.co.obvetia.ravlib.platform.mapping.RavMapView;
import uk.co.obvetia.ravlib.platform.mapping.Region;

public class LibraryViewsTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Robolectric's shadow remembers which resource a drawable was made from, so the tests compare
     * ids instead of bitmaps.
     */
    private static int shownResource(android.widget.ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static void touch(RavImageButton button, int action) {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    @Test
    public void imageButtonShowsPressedImageWhileHeld() throws Exception {
        // The pressed attribute (from the app's R.attr) names the image shown while the button is
        // held; src names the image at rest.
        AttributeSet attributes = Robolectric.buildAttributeSet().addAttribute(android.R.attr.src, "@drawable/pin_asb")
                .addAttribute(R.attr.pressed, "@drawable/pin_burglary").build();
        RavImageButton button = new RavImageButton(context, attributes);
        touch(button, MotionEvent.ACTION_DOWN);
        assertEquals(R.drawable.pin_burglary, shownResource(button));
        touch(button, MotionEvent.ACTION_UP);
        assertEquals(R.drawable.pin_asb, shownResource(button));
        touch(button, MotionEvent.ACTION_DOWN);
        // A cancelled touch must restore the src image just as ACTION_UP does.
        touch(button, MotionEvent.ACTION_CANCEL);
        assertEquals(R.drawable.pin_asb, shownResource(button));
    }

    /**
     * Serves body with status 200 from a local server and starts a DownloadManager request that
     * delivers to view. It then waits until the view's scale type becomes CENTER_INSIDE, which the
     * tests take as the sign that the download has been handled, whether or not it was an image.
     * The server is stopped in finally even if the wait fails.
     */
    private static void download(RavImageView view, byte[] body) throws Exception {
        AtomicInteger hits = new AtomicInteger();
        HttpServer images = statusServer(200, body, hits);
        try {
            DownloadManager.getInstance().start(new Request("http://127.0.0.1:" + images.getAddress().getPort() + "/image", view));
            waitFor(() -> view.getScaleType() == android.widget.ImageView.ScaleType.CENTER_INSIDE);
        } finally {
            images.stop(0);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageViewShowsDownloadedBitmapOrPlaceholder() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 3x2 PNG made in memory. NATIVE graphics mode lets compress write real PNG bytes that
        // the view can decode again.
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        RavImageView view = new RavImageView(context, null);
        download(view, png.toByteArray());
        // An intrinsic width of 3 shows that the downloaded bitmap itself is displayed, not a
        // placeholder.
        assertEquals(3, view.getDrawable().getIntrinsicWidth());

        // broken has advert_offline as its src and pin_hood set after it. When the body is not an
        // image, the view must show the src drawable rather than pin_hood, so src acts as the
        // placeholder.
        RavImageView broken = new RavImageView(context,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.src, "@drawable/advert_offline").build());
        broken.setImageResource(R.drawable.pin_hood);
        download(broken, "not an image".getBytes());
        assertEquals(R.drawable.advert_offline, shownResource(broken));
    }

    @Test
    public void mapViewSetsRegionInMicroDegrees() {
        // Both overrides do nothing; the test only reads the controller.
        RavMapView map = new RavMapView(context, null) {
            @Override
            protected MarkerOverlay getRavOverlay() {
                return null;
            }

            @Override
            public void onCoordinates(double latitude, double longitude) {
            }
        };
        MapController controller = map.getController();
        // The starting values are in microdegrees (degrees × 1,000,000): 54380557 is 54.380557° of
        // latitude and 50000 is a latitude span of 0.05°.
        assertEquals(54380557, controller.getCenter().getLatitudeE6());
        assertEquals(50000, controller.getLatitudeSpan());

        // The asserts show the Region arguments are latitude span, longitude span, centre latitude
        // and centre longitude. So 53.48° becomes 53480000, -2.24° becomes -2240000, 0.1° becomes
        // a span of 100000 and 0.2° a span of 200000.
        map.setRegionAnimated(new Region(0.1, 0.2, 53.48, -2.24));
        assertEquals(53480000, controller.getCenter().getLatitudeE6());
        assertEquals(-2240000, controller.getCenter().getLongitudeE6());
        assertEquals(100000, controller.getLatitudeSpan());
        assertEquals(200000, controller.getLongitudeSpan());
    }
}
