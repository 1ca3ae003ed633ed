/*
 * Abstract map view that starts centred on a fixed default region and moves the map by passing a
 * Region's spans, converted to microdegrees, to the map controller. Any drag on the map stops and
 * releases the location tracker, if one is set. A newly set data layer has its region reset to the
 * default. Subclasses supply the marker overlay.
 */
package uk.co.obvetia.ravlib.platform.mapping;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.maps.MapController;
import com.google.android.maps.MapView;

import uk.co.obvetia.ravlib.platform.location.LocationTracker;

public abstract class RavMapView extends MapView implements uk.co.obvetia.ravlib.platform.location.LocationCallback
{

    private Region region;

    protected DataLayer dataLayer;
    protected Context context;
    private LocationTracker locationTracker;

    public RavMapView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    public RavMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Spans of 0.05 degrees each, so zoomToSpan receives 50000 microdegrees for each span.
     */
    private static Region defaultRegion() {
        return new Region(0.05, 0.05, 54.380557, -2.82373);
    }

    /**
     * Called from both constructors, so the map is positioned on the default region before any
     * data layer is set.
     */
    private void init(Context context) {
        this.context = context;
        region = defaultRegion();
        setRegion(region);
    }

    protected abstract MarkerOverlay getRavOverlay();

    @Override
    public void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base class handles the event first, and its result is returned unchanged whatever
        // the tracker step does.
        final boolean pressed = super.onTouchEvent(event);

        // Only move events stop tracking; down and up events alone leave the tracker running.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (locationTracker != null) {
                locationTracker.stop();
                locationTracker = null;
            }
        }

        return pressed;
    }

    public void setDataLayer(DataLayer dataLayer) {
        // Reference comparison: passing the same instance again does nothing, so its region is not
        // reset.
        final boolean dataLayerChanged = dataLayer != this.dataLayer;
        if (dataLayerChanged) {
            this.dataLayer = dataLayer;

            Region defaults = defaultRegion();
            // walks the overlays without changing them
            for (Object overlay : this.dataLayer.overlays) {
            }
            // Overwrites the new layer's own region object in place with the default spans and
            // centre; that region must be non-null, and the map itself is not moved here.
            this.dataLayer.region.setValues(
                    defaults.latitudeSpan,
                    defaults.longitudeSpan,
                    defaults.latitude,
                    defaults.longitude
            );
        }
    }

    /**
     * Zooms first, then centres; the region's center GeoPoint must already be built, as setValues
     * does.
     */
    public void setRegion(Region region) {
        MapController mapController = getController();
        mapController.zoomToSpan(region.getLatitudeSpanE6(), region.getLongitudeSpanE6());
        mapController.setCenter(region.center);
    }

    /**
     * Same zoom step as setRegion, then animates to the centre instead of jumping there.
     */
    public void setRegionAnimated(Region region) {
        MapController mapController = getController();
        mapController.zoomToSpan(region.getLatitudeSpanE6(), region.getLongitudeSpanE6());
        mapController.animateTo(region.center);
    }

}
