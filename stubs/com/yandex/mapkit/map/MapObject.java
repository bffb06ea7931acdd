/* Stand-in for the map engine, whose native library is not rebuilt here: it keeps what calls set and draws nothing. */
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Something on the map that can be tapped. */
public class MapObject {
    private final List<MapObjectTapListener> tapListeners = new CopyOnWriteArrayList<>();

    public void addTapListener(MapObjectTapListener listener) {
        tapListeners.add(listener);
    }

    /** The host's part: a tap at the point reaches the listeners until one handles it. */
    public boolean tap(Point point) {
        for (MapObjectTapListener listener : tapListeners) {
            if (listener.onMapObjectTap(this, point)) {
                return true;
            }
        }
        return false;
    }
}
