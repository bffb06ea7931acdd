/*
 * A point is stored in an Archive as two doubles, latitude first, and serialize both writes and
 * reads them in that order.
 */
package com.yandex.mapkit.geometry;

import com.yandex.runtime.bindings.Archive;
import com.yandex.runtime.bindings.Serializable;

/**
 * A geographic point: latitude and longitude in degrees.
 */
public class Point implements Serializable {
    private double latitude;
    private double longitude;

    public Point(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Archive.add needs this no-argument constructor to create a point before reading into it.
     */
    public Point() {
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public void serialize(Archive archive) {
        latitude = archive.add(latitude);
        longitude = archive.add(longitude);
    }
}
