package com.yandex.mapkit.map;

import android.graphics.PointF;

/**
 * How an icon is placed: its anchor, from (0, 0) at the top left to (1, 1) at the bottom right.
 */
public class IconStyle {
    private PointF anchor;

    public IconStyle setAnchor(PointF anchor) {
        this.anchor = anchor;
        return this;
    }

    public PointF getAnchor() {
        return anchor;
    }
}
