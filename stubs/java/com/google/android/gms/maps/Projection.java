// Stand-in for the Google Maps Android API v2 Projection: a plain Web-Mercator projection
// (256 px tiles, scale 2^zoom) with the camera target at the centre of the map view.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Converts between map points and screen pixels for the camera at the time it was made.
 * toScreenLocation and fromScreenLocation are inverse of each other (to the pixel).
 */
public final class Projection {

    /** Web-Mercator stops just short of the poles. */
    private static final double MAX_LATITUDE = 85.05112878;

    private final double worldSize;
    /** World pixel of the camera target. */
    private final double centreX;
    private final double centreY;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        // The real projection scales by screen density (256 dp across the world at zoom 0); this
        // stub uses 256 plain pixels whatever the density.
        this.worldSize = 256.0 * Math.pow(2.0, camera.zoom);
        this.width = width;
        this.height = height;
        this.centreX = worldX(camera.target.longitude);
        this.centreY = worldY(camera.target.latitude);
    }

    public Point toScreenLocation(LatLng location) {
        double x = worldX(location.longitude) - centreX + width / 2.0;
        double y = worldY(location.latitude) - centreY + height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = point.x - width / 2.0 + centreX;
        double y = point.y - height / 2.0 + centreY;
        double longitude = x / worldSize * 360.0 - 180.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * y / worldSize))));
        return new LatLng(latitude, longitude);
    }

    private double worldX(double longitude) {
        return (longitude + 180.0) / 360.0 * worldSize;
    }

    private double worldY(double latitude) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1.0 + sin) / (1.0 - sin)) / (4.0 * Math.PI)) * worldSize;
    }
}
