/*
 * Exposes a natively implemented car state manager to Java; the validity check, subscribe and
 * unsubscribe are native methods bound to the wrapped native object.
 */
package com.yandex.mapkit.carparks_detector.internal;

import androidx.annotation.NonNull;

import com.yandex.mapkit.carparks_detector.MyCarStateListener;
import com.yandex.mapkit.carparks_detector.MyCarStateManager;
import com.yandex.runtime.NativeObject;
import com.yandex.runtime.subscription.Subscription;

public class MyCarStateManagerBinding implements MyCarStateManager {
    @Override
    public native boolean isValid();

    @Override
    public native void subscribe(@NonNull MyCarStateListener listener);

    @Override
    public native void unsubscribe(@NonNull MyCarStateListener listener);

    protected MyCarStateManagerBinding(NativeObject nativeObject) {
        this.nativeObject = nativeObject;
    }

    /**
     * Creates the native counterpart of each subscribed Java listener through the static native
     * factory below.
     */
    private Subscription<MyCarStateListener> myCarStateListenerSubscription = new Subscription<MyCarStateListener>() {
        @Override
        public NativeObject createNativeListener(MyCarStateListener listener) {
            return createMyCarStateListener(listener);
        }
    };

    private static native NativeObject createMyCarStateListener(MyCarStateListener listener);

    /**
     * Handle to the native manager, set once by the constructor.
     */
    private final NativeObject nativeObject;
}
