/*
 * Exposes a native MapView to React Native JavaScript as a component named "MapView".
 * createViewInstance builds each view and ties it to the current activity's lifecycle. Each
 * @ReactProp setter converts a JavaScript prop (map, array, string or primitive) into Java or
 * Kotlin values and forwards it to the matching MapView setter. React Native decides when and in
 * what order the setters run, and it delivers the view's marker-tap and log events to JavaScript
 * handlers.
 */
package digital.bm.ui.maps;

import android.graphics.PointF;

import androidx.lifecycle.LifecycleOwner;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import kotlin.Pair;

public class MapViewManager extends SimpleViewManager<MapView> {

    private static final String REACT_CLASS = "MapView";

    @Override
    protected MapView createViewInstance(ThemedReactContext reactContext) {
        MapView view = new MapView(reactContext);
        // The view starts and stops with the activity.
        ((LifecycleOwner) reactContext.getCurrentActivity()).getLifecycle().addObserver(view);
        return view;
    }

    @Nullable
    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        // Maps native event names to the bubbling JavaScript props, so an event sent as
        // "topMarkerTap" reaches the component's onMarkerTap handler.
        return MapBuilder.builder()
                .put("topMarkerTap", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onMarkerTap")))
                .put("topLog", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onLog")))
                .build();
    }

    /**
     * When JavaScript clears this prop, React Native passes the default, so the zoom resets to 16.
     */
    @ReactProp(name = "defaultZoom", defaultFloat = 16)
    public void setDefaultZoom(MapView mapView, float defaultZoom) {
        mapView.setZoom(defaultZoom);
    }

    @ReactProp(name = "defaultPosition")
    public void setDefaultPosition(MapView mapView, @Nullable ReadableMap position) {
        if (position == null) {
            mapView.setPosition(null);
        } else {
            // A missing key becomes a null half of the pair, so {latitude: 52.5} yields Pair(52.5,
            // null).
            mapView.setPosition(new Pair<>(
                    position.hasKey("latitude") ? position.getDouble("latitude") : null,
                    position.hasKey("longitude") ? position.getDouble("longitude") : null
            ));
        }
    }

    @ReactProp(name = "markerImage")
    public void setMarkerImage(MapView mapView, @Nullable String markerImage) {
        mapView.setMarkerImage(markerImage);
    }

    @ReactProp(name = "activeMarkerImage")
    public void setActiveMarkerImage(MapView mapView, @Nullable String markerImage) {
        mapView.setActiveMarkerImage(markerImage);
    }

    @ReactProp(name = "locationIconImage")
    public void setLocationIconImage(MapView mapView, @Nullable String locationIconImage) {
        mapView.setLocationIconImage(locationIconImage);
    }

    @ReactProp(name = "markerAnchor")
    public void setMarkerAnchor(MapView mapView, @Nullable ReadableArray position) {
        if (position == null) {
            mapView.setMarkerAnchor(null);
        } else {
            // Reads the first two numbers as x and y, narrowed from double to float, so [0.5, 1.0]
            // gives PointF(0.5f, 1.0f).
            mapView.setMarkerAnchor(new PointF((float) position.getDouble(0), (float) position.getDouble(1)));
        }
    }

    @ReactProp(name = "markers")
    public void setMarkers(MapView mapView, @Nullable ReadableArray markers) {
        if (markers == null) {
            mapView.setMarkers(null);
        } else {
            List<Pair<Double, Double>> markers_ = new ArrayList<>();
            for (int i = 0; i < markers.size(); i++) {
                ReadableMap map = markers.getMap(i);
                // Keeps the JavaScript array order, so an index passed as activeMarker refers to
                // the same entry here. Each entry must carry both latitude and longitude.
                markers_.add(i, new Pair<>(
                        map.getDouble("latitude"),
                        map.getDouble("longitude")));
            }
            mapView.setMarkers(markers_);
        }
    }

    /**
     * Clearing the prop sends -1 instead of a real index.
     */
    @ReactProp(name = "activeMarker", defaultInt = -1)
    public void setActiveMarker(MapView mapView, int activeMarker) {
        mapView.setActiveMarker(activeMarker);
    }

    /**
     * Boolean props fall back to false when JavaScript clears them; this holds for this setter and
     * those below it.
     */
    @ReactProp(name = "noninteractive")
    public void setNoninteractive(MapView mapView, boolean nonInteractive) {
        mapView.setNoninteractive(nonInteractive);
    }

    @ReactProp(name = "mapGesturesEnabled")
    public void setMapGesturesEnabled(MapView mapView, boolean enabled) {
        mapView.setMapGesturesEnabled(enabled);
    }

    @ReactProp(name = "locationEnabled")
    public void setLocationEnabled(MapView mapView, boolean enabled) {
        mapView.setLocationEnabled(enabled);
    }

    @ReactProp(name = "showAllMarkers")
    public void setShowAllMarkers(MapView mapView, boolean showAllMarkers) {
        mapView.setShowAllMarkers(showAllMarkers);
    }

    @ReactProp(name = "focusMarker")
    public void setFocusMarker(MapView mapView, boolean focusMarker) {
        mapView.setFocusMarker(focusMarker);
    }

    @ReactProp(name = "logoOnTop")
    public void setLogoOnTop(MapView mapView, boolean onTop) {
        mapView.setLogoOnTop(onTop);
    }

    @Override
    public String getName() {
        // Must match the name JavaScript uses to look up the native component.
        return REACT_CLASS;
    }
}
