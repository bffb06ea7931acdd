/*
 * Connects to Google Play Services activity recognition, requests updates every 10000 ms and hands
 * each result to native code as a list of ActivityRecord values. The constructor builds the client
 * and starts connecting. onConnected then creates a PendingIntent for ActivityService and
 * registers a local receiver for the broadcast that service sends, so results pass from
 * ActivityService to the receiver, to handle, to updateActivityRecords. stop and onConnected share
 * the stopped_ and connected_ flags, so a stop that comes before the connection completes still
 * ends with the client disconnected. Connection failures go to native onError.
 */
package com.yandex.runtime.sensors.internal;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.yandex.runtime.Runtime;
import com.yandex.runtime.logging.Logger;
import com.yandex.runtime.sensors.ActivityRecord;
import com.yandex.runtime.sensors.ActivityType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActivityTrackerImpl implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener
{

    /**
     * Static and shared by every instance, and used by isAvailable, which needs no instance.
     */
    private static final Context context_ = Runtime.getApplicationContext();
    private GoogleApiClient client_;
    private BroadcastReceiver broadcastReceiver_;
    private PendingIntent pendingIntent_;
    /**
     * Set by stop even before the connection completes; onConnected checks it and disconnects at
     * once instead of registering anything.
     */
    private boolean stopped_ = false;
    /**
     * Set only by onConnected and cleared by stop; stop runs doStop only when it is set, because
     * the PendingIntent and receiver exist only after onConnected.
     */
    private boolean connected_ = false;

    ActivityTrackerImpl() {
        Logger.debug("ActivityTracker start");
        try {
            client_ = new GoogleApiClient.Builder(context_)
                    .addApi(ActivityRecognition.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();

            broadcastReceiver_ = new ActivityTrackerBroadcastReceiver();

            // Asynchronous: the outcome arrives later through onConnected or onConnectionFailed.
            client_.connect();
        }
        catch (Exception e) {
            logException(e, "constructor");
        }
    }

    public void stop() {
        Logger.debug("ActivityTracker stop");

        try {
            stopped_ = true;

            if (!connected_) return;
            doStop();
            connected_ = false;
        }
        catch (Exception e) {
            logException(e, "stop");
        }
    }

    private void doStop() {
        // Removing updates uses the client, so it comes before disconnect; the local receiver is
        // dropped last.
        ActivityRecognition.ActivityRecognitionApi.removeActivityUpdates(client_, pendingIntent_);
        client_.disconnect();
        LocalBroadcastManager.getInstance(context_).unregisterReceiver(broadcastReceiver_);
    }

    public static boolean isAvailable() {
        // Both checks must pass: Play Services reports SUCCESS and the activity recognition
        // permission is granted.
        return (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context_) ==
                ConnectionResult.SUCCESS) &&
                (ContextCompat.checkSelfPermission(context_, "com.google.android.gms.permission.ACTIVITY_RECOGNITION") ==
                        PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Logger.debug("ActivityTracker connected");

        try {
            if (stopped_) { client_.disconnect(); return; }

            connected_ = true;

            Intent intent = new Intent(context_, ActivityService.class);
            // FLAG_UPDATE_CURRENT with request code 0 makes a later connect get the same
            // PendingIntent back rather than a second one.
            pendingIntent_ = PendingIntent.getService(context_, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Registered before updates are requested, so the first broadcast from ActivityService
            // has a receiver.
            LocalBroadcastManager.getInstance(context_).registerReceiver(broadcastReceiver_, new IntentFilter(ActivityService.BROADCAST_ACTION));

            // 10000 is the requested detection interval in milliseconds.
            ActivityRecognition.ActivityRecognitionApi.requestActivityUpdates(client_, 10000, pendingIntent_);
        }
        catch (Exception e) {
            logException(e, "onConnected");
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Any cause other than CAUSE_NETWORK_LOST is reported as a service disconnection.
        String cause = (i == CAUSE_NETWORK_LOST) ? "CAUSE_NETWORK_LOST" : "CAUSE_SERVICE_DISCONNECTED";
        Logger.warn("ActivityTracker: onConnectionSuspended: " + cause);

        try {
            // Undoes the receiver registration and the update request made in onConnected.
            LocalBroadcastManager.getInstance(context_).unregisterReceiver(broadcastReceiver_);
            ActivityRecognition.ActivityRecognitionApi.removeActivityUpdates(client_, pendingIntent_);
        }
        catch (Exception e) {
            logException(e, "onConnectionSuspended");
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        String msg = "ActivityTracker: onConnectionFailed: " + connectionResult.toString();
        onError(msg);
    }

    private class ActivityTrackerBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ActivityRecognitionResult result = intent.getParcelableExtra(ActivityService.ACTIVITY_EXTRA);
            handle(result);
        }
    }

    private void handle(ActivityRecognitionResult result) {

        List<ActivityRecord> records = new ArrayList<>();
        long time = result.getTime();

        // Each probable activity becomes one record, and all records carry the result's single
        // time.
        for (DetectedActivity activity : result.getProbableActivities()) {
            ActivityType activityType = ActivityType.UNKNOWN;

            switch (activity.getType()) {
                case DetectedActivity.IN_VEHICLE:
                    activityType = ActivityType.IN_VEHICLE;
                    break;
                case DetectedActivity.ON_BICYCLE:
                    activityType = ActivityType.ON_BICYCLE;
                    break;
                case DetectedActivity.ON_FOOT:
                    activityType = ActivityType.ON_FOOT;
                    break;
                case DetectedActivity.STILL:
                    activityType = ActivityType.STILL;
                    break;
                case DetectedActivity.UNKNOWN:
                    activityType = ActivityType.UNKNOWN;
                    break;
                case DetectedActivity.TILTING:
                    activityType = ActivityType.TILTING;
                    break;
                case DetectedActivity.WALKING:
                    activityType = ActivityType.WALKING;
                    break;
                case DetectedActivity.RUNNING:
                    activityType = ActivityType.RUNNING;
                    break;
                default:
                    Logger.warn("Invalid activity type in ActivityRecognition detected");
                    // This continue applies to the for loop, so an unmapped type is logged and
                    // left out of the list rather than stored as UNKNOWN.
                    continue;
            }

            // Play Services reports confidence from 0 to 100, and dividing gives the 0 to 1 range
            // ActivityRecord uses; for example, 75 becomes 0.75.
            float confidence = activity.getConfidence() / 100.0f;
            records.add(new ActivityRecord(activityType, confidence, time));
        }

        // The whole list goes to native code in one call, even when it is empty.
        updateActivityRecords(records);
    }

    private void logException(Exception e, String method) {
        Logger.error(String
                .format(
                        "ActivityTrackerImpl method %s throws exception. \nMessage: %s\nStack: %s",
                        method,
                        e.getMessage(),
                        Arrays.toString(e.getStackTrace())));
    }

    native static void updateActivityRecords(List<ActivityRecord> records);

    native static void onError(String msg);
}
