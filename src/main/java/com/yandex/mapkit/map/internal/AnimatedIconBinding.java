/*
 * Implements AnimatedIcon entirely through native methods: playback control, direction, image and
 * style changes and the validity check all act on the native icon held by nativeObject, and no
 * animation state is kept in Java.
 */
package com.yandex.mapkit.map.internal;

import androidx.annotation.NonNull;

import com.yandex.mapkit.map.AnimatedIcon;
import com.yandex.mapkit.map.Callback;
import com.yandex.mapkit.map.IconStyle;
import com.yandex.runtime.NativeObject;
import com.yandex.runtime.image.AnimatedImageProvider;

public class AnimatedIconBinding implements AnimatedIcon {
    private final NativeObject nativeObject;

    /**
     * Protected: instances are made by binding code that already has the native icon; the handle
     * never changes afterwards.
     */
    protected AnimatedIconBinding(NativeObject nativeObject) {
        this.nativeObject = nativeObject;
    }

    @Override
    public native void play();

    @Override
    public native void play(@NonNull Callback callback);

    @Override
    public native void pause();

    @Override
    public native void resume();

    @Override
    public native void stop();

    @Override
    public native void setReversed(boolean reversed);

    @Override
    public native boolean isReversed();

    @Override
    public native void setIcon(
            @NonNull AnimatedImageProvider imageProvider,
            @NonNull IconStyle iconStyle);

    @Override
    public native void setIcon(
            @NonNull AnimatedImageProvider imageProvider,
            @NonNull IconStyle iconStyle,
            @NonNull Callback callback);

    @Override
    public native void setIconStyle(@NonNull IconStyle iconStyle);

    @Override
    public native boolean isValid();
}
