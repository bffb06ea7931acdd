/* Stand-in for the map engine, whose native library is not rebuilt here: it keeps what calls set and draws nothing. */
package com.yandex.mapkit.map;

import com.yandex.mapkit.Animation;
import com.yandex.mapkit.ScreenRect;
import com.yandex.mapkit.geometry.BoundingBox;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.logo.Logo;
import com.yandex.mapkit.user_location.UserLocationLayer;

/** The map: its camera, objects, gesture switches, user location layer and logo. */
public class Map {
    private static final double TILE_SIZE = 256;
    private static final float MAX_ZOOM = 21;

    private final MapWindow window;
    private final MapObjectCollection mapObjects = new MapObjectCollection();
    private final UserLocationLayer userLocationLayer = new UserLocationLayer();
    private final Logo logo = new Logo();
    private CameraPosition cameraPosition = new CameraPosition(new Point(0, 0), 0, 0, 0);
    private boolean fastTapEnabled;
    private boolean tiltGesturesEnabled = true;
    private boolean zoomGesturesEnabled = true;
    private boolean rotateGesturesEnabled = true;
    private boolean scrollGesturesEnabled = true;

    Map(MapWindow window) {
        this.window = window;
    }

    public void move(CameraPosition position) {
        cameraPosition = position;
    }

    /**
     * The camera jumps at once and the callback runs before move returns, with the animation
     * ignored, unlike MapKit, which moves the camera over the animation's duration and reports
     * once the move ends.
     */
    public void move(CameraPosition position, Animation animation, Callback callback) {
        cameraPosition = position;
        if (callback != null) {
            callback.onTaskFinished();
        }
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /**
     * The camera that shows the whole box in the window's focus rectangle: centred on the box, at
     * the largest Web Mercator zoom at which the box fits.
     */
    public CameraPosition cameraPosition(BoundingBox box) {
        ScreenRect rect = window.getFocusRect();
        double width = rect.getBottomRight().getX() - rect.getTopLeft().getX();
        double height = rect.getBottomRight().getY() - rect.getTopLeft().getY();
        double south = mercatorY(box.getSouthWest().getLatitude());
        double north = mercatorY(box.getNorthEast().getLatitude());
        double west = box.getSouthWest().getLongitude();
        double east = box.getNorthEast().getLongitude();
        double zoomX = log2(width / (TILE_SIZE * (east - west) / 360));
        double zoomY = log2(height / (TILE_SIZE * (south - north)));
        float zoom = (float) Math.max(0, Math.min(MAX_ZOOM, Math.min(zoomX, zoomY)));
        double centreLatitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - (south + north)))));
        return new CameraPosition(new Point(centreLatitude, (west + east) / 2), zoom, 0, 0);
    }

    /** From 0 at the north edge of the world map to 1 at its south edge. */
    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    public MapObjectCollection getMapObjects() {
        return mapObjects;
    }

    public void setFastTapEnabled(boolean enabled) {
        fastTapEnabled = enabled;
    }

    public boolean isTiltGesturesEnabled() {
        return tiltGesturesEnabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGesturesEnabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return scrollGesturesEnabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public UserLocationLayer getUserLocationLayer() {
        return userLocationLayer;
    }

    public Logo getLogo() {
        return logo;
    }
}
