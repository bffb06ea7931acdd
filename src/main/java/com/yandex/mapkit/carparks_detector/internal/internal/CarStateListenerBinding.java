/*
 * Lets native code act as a CarStateListener: both methods are native calls on the wrapped native
 * object, which the protected constructor receives and never changes.
 */
package com.yandex.mapkit.carparks_detector.internal.internal;

import androidx.annotation.NonNull;

import com.yandex.mapkit.carparks_detector.MyCarState;
import com.yandex.mapkit.carparks_detector.internal.CarStateListener;
import com.yandex.runtime.NativeObject;

public class CarStateListenerBinding implements CarStateListener {
    @Override
    public native boolean isValid();

    @Override
    public native void onCarStateChanged(@NonNull MyCarState state);

    protected CarStateListenerBinding(NativeObject nativeObject) {
        this.nativeObject = nativeObject;
    }

    private final NativeObject nativeObject;
}
