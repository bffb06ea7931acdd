/* Stand-in for the map engine, whose native library is not rebuilt here: it keeps what calls set and draws nothing. */
package com.yandex.mapkit;

/** A point on the map view, in pixels. */
public class ScreenPoint {
    private final float x;
    private final float y;

    public ScreenPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
