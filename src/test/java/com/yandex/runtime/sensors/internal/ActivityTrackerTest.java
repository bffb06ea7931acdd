/*
 * Tests the activity tracker against shadowed Play services activity recognition and shadowed
 * native engine methods. Once connected, the tracker requests updates at an interval of 10000 and
 * hands over a PendingIntent, which Recognition keeps. recognize sends that intent with a
 * recognition result and runs the service it starts, and the records built from the result reach
 * Engine.updateActivityRecords. After stop, the updates are removed and later results add no
 * records. setUp clears the static state, because shadows keep it across tests.
 */
package com.yandex.runtime.sensors.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.yandex.mapkit.MapKitFactory;
import com.yandex.runtime.sensors.ActivityRecord;
import com.yandex.runtime.sensors.ActivityType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ActivityTrackerTest.Recognition.class, ActivityTrackerTest.Engine.class})
public class ActivityTrackerTest {
    /** Play services' activity recognition, which is not on the device. */
    @Implements(className = "com.google.android.gms.internal.location.zze")
    public static class Recognition {
        /**
         * One entry per request or removal, in call order.
         */
        static final List<String> calls = new ArrayList<>();
        /**
         * The intent from the last request. recognize sends it, so the tracker must have connected
         * first or recognize fails.
         */
        static PendingIntent sent;

        @Implementation
        public PendingResult<Status> requestActivityUpdates(GoogleApiClient client, long interval, PendingIntent intent) {
            calls.add("request every " + interval);
            sent = intent;
            return null;
        }

        @Implementation
        public PendingResult<Status> removeActivityUpdates(GoogleApiClient client, PendingIntent intent) {
            calls.add("remove");
            return null;
        }
    }

    /** The engine's side of the tracker's native methods. */
    @Implements(ActivityTrackerImpl.class)
    public static class Engine {
        /**
         * Each element is the list from one call, so the outer size counts deliveries.
         */
        static final List<List<ActivityRecord>> updates = new ArrayList<>();

        @Implementation
        protected static void updateActivityRecords(List<ActivityRecord> records) {
            updates.add(records);
        }

        @Implementation
        protected static void onError(String msg) {
        }
    }

    @Before
    public void setUp() {
        MapKitFactory.initialize(RuntimeEnvironment.getApplication());
        Recognition.calls.clear();
        Recognition.sent = null;
        Engine.updates.clear();
    }

    /** Sends the tracker's PendingIntent with a result, as Play services does, and starts the service it names. */
    private static void recognize() throws Exception {
        // The result holds three activities with confidences 75, 50 and 20, with time and elapsed
        // time both 5000. The tracker keeps WALKING and IN_VEHICLE, drops the activity of type 6,
        // and turns 75 into 0.75.
        Recognition.sent.send(RuntimeEnvironment.getApplication(), 0, new Intent().putExtra("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT",
                new ActivityRecognitionResult(List.of(new DetectedActivity(DetectedActivity.WALKING, 75),
                        new DetectedActivity(6, 50), new DetectedActivity(DetectedActivity.IN_VEHICLE, 20)), 5000, 5000)));
        // The sent intent starts ActivityService. Building that service from the next
        // started-service intent and calling startCommand lets it process the result, and idling
        // runs what it leaves on the main looper.
        Robolectric.buildService(ActivityService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectedTrackerTurnsRecognitionResultsIntoRecordsUntilStopped() throws Exception {
        ActivityTrackerImpl tracker = new ActivityTrackerImpl();
        // The connection hint is null; onConnected alone triggers the request.
        tracker.onConnected(null);
        assertEquals(List.of("request every 10000"), Recognition.calls);

        recognize();
        assertEquals(1, Engine.updates.size());
        List<ActivityRecord> records = Engine.updates.get(0);
        assertEquals(2, records.size());
        assertEquals(ActivityType.WALKING, records.get(0).getType());
        assertEquals(0.75f, records.get(0).getConfidence(), 0);
        assertEquals(ActivityType.IN_VEHICLE, records.get(1).getType());
        assertEquals(5000, records.get(1).getTime());

        tracker.stop();
        assertEquals(List.of("request every 10000", "remove"), Recognition.calls);
        // The intent kept from the earlier request is sent again after stop, yet the update count
        // stays at one.
        recognize();
        assertEquals(1, Engine.updates.size());
    }

    @Test
    public void stopBeforeTheConnectionLeavesNothingRequested() {
        ActivityTrackerImpl tracker = new ActivityTrackerImpl();
        // Stopping first means the later connection must request nothing.
        tracker.stop();
        tracker.onConnected(null);
        assertEquals(List.of(), Recognition.calls);
    }

    @Test
    public void unavailableWithoutPlayServices() {
        // Robolectric has no Play services, so the availability check must report false.
        assertFalse(ActivityTrackerImpl.isAvailable());
    }
}
