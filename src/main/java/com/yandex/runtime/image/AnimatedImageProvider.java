package com.yandex.runtime.image;

/**
 * Supplies the frames of an animated image.
 */
public interface AnimatedImageProvider {
}
