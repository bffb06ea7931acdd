/* Stand-in for the map engine, whose native library is not rebuilt here: it keeps what calls set and draws nothing. */
package com.yandex.mapkit;

/** How a camera move is animated, over a duration in seconds; the stand-in moves at once. */
public class Animation {
    public enum Type {
        SMOOTH,
        LINEAR
    }

    public Animation(Type type, float duration) {
    }
}
