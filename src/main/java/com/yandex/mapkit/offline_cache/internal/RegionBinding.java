/*
 * Implements the offline-cache Region through native methods on the held NativeObject: metadata,
 * state, progress and download control are all native calls. The only Java logic is a Subscription
 * whose createNativeListener wraps each RegionListener in a native listener object via the static
 * createRegionListener.
 */
package com.yandex.mapkit.offline_cache.internal;

import androidx.annotation.NonNull;

import com.yandex.mapkit.LocalizedValue;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.offline_cache.Region;
import com.yandex.mapkit.offline_cache.RegionListener;
import com.yandex.mapkit.offline_cache.RegionState;
import com.yandex.runtime.NativeObject;
import com.yandex.runtime.subscription.Subscription;

import java.util.List;

public class RegionBinding implements Region {
    private final NativeObject nativeObject;

    /**
     * Protected; the wrapped native region is fixed for the object's life.
     */
    protected RegionBinding(NativeObject nativeObject) {
        this.nativeObject = nativeObject;
    }

    /**
     * Anonymous Subscription whose one override, createNativeListener, delegates to the static
     * native factory below.
     */
    private Subscription<RegionListener> regionListenerSubscription = new Subscription<RegionListener> () {
        @Override
        public NativeObject createNativeListener(RegionListener listener) {
            return createRegionListener(listener);
        }
    };

    /**
     * Static: the native listener depends only on the given listener, not on this region's handle.
     */
    private static native NativeObject createRegionListener(RegionListener listener);

    @Override
    public native void addListener(@NonNull RegionListener listener);

    @Override
    public native void removeListener(@NonNull RegionListener listener);

    @Override
    public native int getRegionId();

    @Override
    public native boolean isValid();

    @Override
    public native void drop();

    @Override
    @NonNull
    public native String getName();

    @Override
    @NonNull
    public native Point getCenter();

    @Override
    @NonNull
    public native LocalizedValue getDownloadSize();

    @Override
    public native long getReleaseTime();

    @Override
    public native float getProgress();

    @Override
    @NonNull
    public native List<String> getCities();

    @Override
    @NonNull
    public native String getCountry();

    @Override
    @NonNull
    public native RegionState getState();

    @Override
    public native void start();

    @Override
    public native void stop();

    @Override
    public native void pause();

    @Override
    public native boolean mayBeOutOfAvailableSpace();
}
