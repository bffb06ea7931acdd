/*
 * Round-trips MapKit and runtime structures through the runtime's byte serialization and checks
 * that the fields read back match what was written, including a null optional location.
 */
package com.yandex.runtime.bindings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.yandex.mapkit.carparks_detector.MyCarState;
import com.yandex.mapkit.carparks_detector.MyCarStateType;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.map.IndoorLevel;
import com.yandex.runtime.sensors.ActivityRecord;
import com.yandex.runtime.sensors.ActivityType;

import org.junit.Test;

public class SerializationTest {
    /**
     * Serializes to bytes and reads them straight back, with the class argument telling
     * deserialization which type to build.
     */
    private static <T extends Serializable> T roundTrip(T value, Class<T> cls) {
        return Serialization.deserializeFromBytes(Serialization.serializeToBytes(value), cls);
    }

    @Test
    public void carStateComesBackWithAndWithoutItsOptionalLocation() {
        // A delta of 0 on the coordinates demands the exact doubles back, with no rounding along
        // the way.
        MyCarState parked = roundTrip(new MyCarState(MyCarStateType.PARKED, new Point(55.75, 37.62)), MyCarState.class);
        assertEquals(MyCarStateType.PARKED, parked.getState());
        assertEquals(55.75, parked.getLocation().getLatitude(), 0);
        assertEquals(37.62, parked.getLocation().getLongitude(), 0);

        // With no location the state must still deserialize, and the location must read back as
        // null.
        MyCarState driving = roundTrip(new MyCarState(MyCarStateType.DRIVING, null), MyCarState.class);
        assertEquals(MyCarStateType.DRIVING, driving.getState());
        assertNull(driving.getLocation());
    }

    @Test
    public void indoorLevelAndActivityRecordComeBackEqual() {
        IndoorLevel level = roundTrip(new IndoorLevel("B2", true), IndoorLevel.class);
        assertEquals("B2", level.getName());
        assertEquals(true, level.getIsUnderground());

        // The time, 1234567890123, is larger than any int, so the full long has to survive;
        // confidence can use a delta of 0 because 0.75 is exact in a float.
        ActivityRecord record = roundTrip(new ActivityRecord(ActivityType.WALKING, 0.75f, 1234567890123L), ActivityRecord.class);
        assertEquals(ActivityType.WALKING, record.getType());
        assertEquals(0.75f, record.getConfidence(), 0);
        assertEquals(1234567890123L, record.getTime());
    }
}
