package com.yandex.runtime.sensors;

import androidx.annotation.NonNull;

import com.yandex.runtime.bindings.Archive;
import com.yandex.runtime.bindings.Serializable;

/**
 * One detected activity with its confidence and timestamp. It is exchanged with the native side
 * through Archive serialization.
 */
public class ActivityRecord implements Serializable {

    private @NonNull ActivityType type;
    private float confidence;
    private long time;

    /**
     * Activity record.
     * @param type Detected activity type.
     * @param confidence How likely the detection is correct as a value between 0 and 1.
     * 0 corresponds to the lowest confidence, 1 to the highest.
     * @param time Time of event in milliseconds from 01/01/1970.
     */
    public ActivityRecord(@NonNull ActivityType type, float confidence, long time) {
        if (type == null) {
            throw new IllegalArgumentException("Required field \"type\" cannot be null");
        }
        this.type = type;
        this.confidence = confidence;
        this.time = time;
    }

    /**
     * Leaves type null. Used so serialize can fill the fields from an archive.
     */
    public ActivityRecord() {}

    /**
     * @return Detected activity type.
     */
    public @NonNull ActivityType getType() { return this.type; }

    /**
     * @return How likely the detection is correct as a value between 0 and 1.
     * 0 corresponds to the lowest confidence, 1 to the highest.
     */
    public float getConfidence() { return this.confidence; }

    /**
     * @return Time of event in milliseconds from 01/01/1970.
     */
    public long getTime() { return this.time; }

    @Override
    public void serialize(Archive archive) {
        this.type = archive.add(this.type, false, ActivityType.class);
        this.confidence = archive.add(this.confidence);
        this.time = archive.add(this.time);
    }
}
