package com.yandex.runtime.sensors.internal;

import android.content.Intent;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.ActivityRecognitionResult;

/**
 * Receives activity recognition results from the PendingIntent and re-broadcasts them inside the
 * app for ActivityTrackerImpl.
 */
public class ActivityService extends JobIntentService {

    public static final String ACTIVITY_EXTRA =
            ActivityService.class.getCanonicalName() + ".ACTIVITY_EXTRA";

    public static final String BROADCAST_ACTION =
            ActivityService.class.getCanonicalName() + ".BROADCAST_ACTION";

    /**
     * Play Services starts the service through the tracker's PendingIntent, a plain start that
     * JobIntentService drops on Android O and later; the work is one local broadcast, so it is
     * done here at once.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onHandleWork(intent);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // Intents without a recognition result are ignored.
        if (ActivityRecognitionResult.hasResult(intent)) {
            ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);
            handle(result);
        }
    }

    private void handle(ActivityRecognitionResult result) {
        Intent intent = new Intent(BROADCAST_ACTION);
        intent.putExtra(ACTIVITY_EXTRA, result);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
