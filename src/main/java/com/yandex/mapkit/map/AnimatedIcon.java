package com.yandex.mapkit.map;

import androidx.annotation.NonNull;

import com.yandex.runtime.image.AnimatedImageProvider;

/**
 * Control surface for an animated map icon; isValid reports whether the object may still be used.
 */
public interface AnimatedIcon {
    void play();
    /**
     * Same as play but invokes the callback when playback ends.
     */
    void play(@NonNull Callback callback);
    void pause();
    void resume();
    void stop();

    /**
     * Sets whether the animation should play in reverse.
     *
     * @param reversed When true, the animation plays in reverse.
     */
    void setReversed(boolean reversed);

    /**
     * Returns value whether the animation plays in reverse or not.
     *
     * @return True when animation is played in reverse.
     */
    boolean isReversed();

    /**
     * Sets an icon image.
     *
     * @param imageProvider Image provider for interpolation frames
     * @param iconStyle Icon style.
     */
    void setIcon(@NonNull AnimatedImageProvider imageProvider, @NonNull IconStyle iconStyle);
    /**
     * Same as the two-argument setIcon, then invokes the callback once the icon is set.
     */
    void setIcon(@NonNull AnimatedImageProvider imageProvider, @NonNull IconStyle iconStyle, @NonNull Callback callback);

    /**
     * Method for animation reconfiguring
     *
     * @param iconStyle Icon style.
     */
    void setIconStyle(@NonNull IconStyle iconStyle);

    /**
     * It's ok to use this object or not
     *
     * @return True when you can use this object
     */
    boolean isValid();
}
