/* Stand-in for the map engine, whose native library is not rebuilt here: it keeps what calls set and draws nothing. */
package com.yandex.mapkit;

import android.content.Context;

/** Entry to the map engine. */
public class MapKitFactory {
    private static MapKit instance;

    /** Hands the application context to the runtime and makes the engine. */
    public static void initialize(Context context) {
        com.yandex.runtime.Runtime.init(context);
        if (instance == null) {
            instance = new MapKit();
        }
    }

    public static MapKit getInstance() {
        if (instance == null) {
            throw new IllegalStateException("MapKitFactory is not initialized");
        }
        return instance;
    }
}
