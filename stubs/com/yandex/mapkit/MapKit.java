/* Stand-in for the map engine, whose native library is not rebuilt here: it keeps what calls set and draws nothing. */
package com.yandex.mapkit;

/** The map engine; it runs between onStart and onStop. */
public class MapKit {
    private boolean started;

    public void onStart() {
        started = true;
    }

    public void onStop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }
}
