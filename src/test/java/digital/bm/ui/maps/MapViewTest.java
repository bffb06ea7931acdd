package digital.bm.ui.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.logo.VerticalAlignment;
import com.yandex.mapkit.map.CameraPosition;
import com.yandex.mapkit.map.Map;
import com.yandex.mapkit.map.MapObjectCollection;
import com.yandex.mapkit.map.PlacemarkMapObject;
import com.yandex.mapkit.user_location.UserLocationView;

import digital.bm.HelpersKt;
import digital.bm.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;

/** Native graphics, so that the numbers drawn on marker images can be seen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapViewTest {
    private final TestHost host = new TestHost();
    private final MapViewManager manager = (MapViewManager) new MapViewPackage().createViewManagers(host.reactContext).get(0);
    private final MapView view = manager.createView(3, host.themedContext);
    private final Map map = view.getMap();

    private CameraPosition camera() {
        return map.getCameraPosition();
    }

    private MapObjectCollection markers() {
        // The markers are expected to live in the first child collection of the map's objects.
        return (MapObjectCollection) map.getMapObjects().getChildren().get(0);
    }

    private PlacemarkMapObject marker(int index) {
        return (PlacemarkMapObject) markers().getChildren().get(index);
    }

    private int iconWidth(int index) {
        return marker(index).getIcon().getImage().getWidth();
    }

    /** Shows markers at the latitude and longitude pairs once the 32 px marker image has loaded. */
    private void showMarkers(double... coordinates) throws Exception {
        host.activity.get().setContentView(view);
        // Coordinates come as latitude and longitude pairs, and integer division drops an odd
        // trailing value, so 5 numbers make 2 points.
        JavaOnlyMap[] points = new JavaOnlyMap[coordinates.length / 2];
        for (int i = 0; i < points.length; i++) {
            points[i] = JavaOnlyMap.of("latitude", coordinates[2 * i], "longitude", coordinates[2 * i + 1]);
        }
        manager.setMarkers(view, JavaOnlyArray.of((Object[]) points));
        manager.setShowAllMarkers(view, true);
        // No markers may appear before the marker image has loaded.
        assertTrue(markers().getChildren().isEmpty());
        manager.setMarkerImage(view, TestHost.png("marker.png", 32));
        // The marker image loads asynchronously, so the helper waits for all markers to appear,
        // then lets pending work finish.
        TestHost.await(() -> markers().getChildren().size() == points.length);
        TestHost.idle();
    }

    @Test
    public void propsSetTheCameraAndLookAndTheViewFollowsTheActivity() {
        manager.setDefaultZoom(view, 12);
        // Only the latitude is given, so the longitude must keep the value the view already had.
        manager.setDefaultPosition(view, JavaOnlyMap.of("latitude", 59.9));
        assertEquals(59.9, camera().getTarget().getLatitude(), 0);
        assertEquals(37.573856, camera().getTarget().getLongitude(), 0);
        assertEquals(12, camera().getZoom(), 0);

        manager.setNoninteractive(view, true);
        assertFalse(map.isScrollGesturesEnabled() || map.isZoomGesturesEnabled()
                || map.isRotateGesturesEnabled() || map.isTiltGesturesEnabled());
        manager.setMapGesturesEnabled(view, true);
        assertTrue(map.isScrollGesturesEnabled() && map.isZoomGesturesEnabled()
                && map.isRotateGesturesEnabled() && map.isTiltGesturesEnabled());
        manager.setLogoOnTop(view, true);
        assertEquals(VerticalAlignment.TOP, map.getLogo().getAlignment().getVerticalAlignment());

        // isStarted follows the activity, so pause and stop turn it off and start turns it back
        // on.
        assertTrue(view.isStarted());
        host.activity.pause().stop();
        assertFalse(view.isStarted());
        host.activity.start();
        assertTrue(view.isStarted());
    }

    @Test
    public void userLocationWearsTheIconAndAFaintAccuracyCircle() throws Exception {
        manager.setLocationIconImage(view, TestHost.png("me.png", 8));
        manager.setLocationEnabled(view, true);
        Point here = new Point(55.7, 37.6);
        // The location icon loads asynchronously, so the test waits until the user pin has an icon
        // before checking it.
        TestHost.await(() -> map.getUserLocationLayer().locate(here).getPin().getIcon() != null);
        UserLocationView user = map.getUserLocationLayer().locate(here);
        assertEquals(8, user.getArrow().getIcon().getImage().getWidth());
        // The fill must be exactly 0x0C000000, the faint circle the test name asks for.
        assertEquals(0x0C000000, user.getAccuracyCircle().getFillColor());

        manager.setLocationEnabled(view, false);
        // Turning location off must leave nothing to locate.
        assertNull(map.getUserLocationLayer().locate(here));
    }

    @Test
    public void markersShowTheirNumbersFrameTheCameraAndReportTaps() throws Exception {
        showMarkers(55.75, 37.61, 55.76, 37.64, 55.73, 37.59);
        // The plain image is decoded from the same URL the view loads, so the label check can
        // compare like with like.
        Bitmap plain = BitmapFactory.decodeStream(new URL(TestHost.png("marker.png", 32)).openStream());
        // Marker index 1 carries the label "2", so labels count from one.
        assertTrue(marker(1).getIcon().getImage().sameAs(HelpersKt.drawLabelOnBitmap(view.getContext(), "2", plain)));
        assertFalse(marker(1).getIcon().getImage().sameAs(plain));
        // The expected target is the middle of the bounding box: latitudes 55.73 to 55.76 give
        // 55.745, and longitudes 37.59 to 37.64 give 37.615. The plain mean, 55.7467 and 37.6133,
        // would miss the 0.001 tolerance.
        assertEquals(55.745, camera().getTarget().getLatitude(), 0.001);
        assertEquals(37.615, camera().getTarget().getLongitude(), 0.001);
        assertTrue(camera().getZoom() > 0 && camera().getZoom() < 16);

        marker(1).tap(marker(1).getGeometry());
        view.onLog("shown");
        // Both events carry tag 3 and arrive in the order they were raised.
        assertEquals("[topMarkerTap 3 {index=1}, topLog 3 {message=shown}]", host.received.toString());

        manager.setMarkerAnchor(view, JavaOnlyArray.of(0.5, 1.0));
        // An anchor set after the markers exist must reach the markers already on the map.
        assertEquals(1, marker(2).getIconStyle().getAnchor().y, 0);

        // Replacing the list keeps the loaded image, so the new markers appear at once and are
        // numbered afresh.
        manager.setMarkers(view, JavaOnlyArray.of(JavaOnlyMap.of("latitude", 40.0, "longitude", 20.0), JavaOnlyMap.of("latitude", 41.0, "longitude", 21.0)));
        assertEquals(2, markers().getChildren().size());
        assertEquals(41.0, marker(1).getGeometry().getLatitude(), 0);
        assertTrue(marker(1).getIcon().getImage().sameAs(HelpersKt.drawLabelOnBitmap(view.getContext(), "2", plain)));
    }

    @Test
    public void activeMarkerWearsTheActiveImageAndFocusMovesTheCameraToIt() throws Exception {
        // The active image is set before the markers, and the test waits on the private field
        // because that image loads separately from the plain one.
        manager.setActiveMarkerImage(view, TestHost.png("active.png", 48));
        showMarkers(55.75, 37.61, 55.76, 37.64);
        TestHost.await(() -> ReflectionHelpers.getField(view, "activeMarkerBitmap") != null);
        manager.setFocusMarker(view, true);
        manager.setActiveMarker(view, 1);
        assertEquals(48, iconWidth(1));
        // With focus on, choosing a marker moves the camera exactly onto it.
        assertEquals(37.64, camera().getTarget().getLongitude(), 0);

        manager.setActiveMarker(view, 0);
        // Only one marker is active at a time, so the old one returns to the plain 32 px image.
        assertEquals(32, iconWidth(1));
        assertEquals(48, iconWidth(0));
        assertEquals(37.61, camera().getTarget().getLongitude(), 0);
    }

    @Test
    public void showAllCentresASingleMarkerAtTheZoomAndMovesNothingForNone() throws Exception {
        manager.setDefaultZoom(view, 14);
        showMarkers(40.0, 20.0);
        // A single marker is centred exactly, at the default zoom of 14 rather than a fitted zoom.
        assertEquals(40.0, camera().getTarget().getLatitude(), 0);
        assertEquals(14, camera().getZoom(), 0);

        MapView empty = manager.createView(4, host.themedContext);
        host.activity.get().setContentView(empty);
        // The camera is moved to a known spot first, so the check below can show that showing all
        // of an empty list leaves it there.
        empty.getMap().move(new CameraPosition(new Point(1, 2), 3, 0, 0));
        manager.setMarkerImage(empty, TestHost.png("marker.png", 32));
        // Here the image loads before the markers are set, the reverse of showMarkers.
        TestHost.await(() -> ReflectionHelpers.getField(empty, "markerBitmap") != null);
        manager.setMarkers(empty, JavaOnlyArray.of());
        manager.setShowAllMarkers(empty, true);
        TestHost.idle();
        // The latitude stays 1 because there is no marker to frame.
        assertEquals(1, empty.getMap().getCameraPosition().getTarget().getLatitude(), 0);
    }
}
