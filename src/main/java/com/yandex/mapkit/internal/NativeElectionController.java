/*
 * Links the election to the MapKit runtime. startMaster initializes and starts MapKit, then tells
 * the result listener it is master; stopMaster tells the listener first, then stops MapKit. enable
 * turns on the election receiver and calls an election; disable stops the master, turns the
 * receiver off and calls a new election so the others choose without this app. The listener is a
 * static field shared by all instances, and a null listener makes startMaster report failure.
 */
package com.yandex.mapkit.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.yandex.mapkit.MapKitFactory;
import com.yandex.mapkit.SourcesVersion;

public class NativeElectionController implements ElectionController {
    private static ElectionResultListener electionResultListener;

    public static MapkitVersion getMapkitVersion(Context context) {
        return new MapkitVersion(SourcesVersion.get(), updateTime(context));
    }

    public static boolean startMaster(Context context) {
        Log.i(tag(context), "Starting master");
        try {
            MapKitFactory.initialize(context);
            MapKitFactory.getInstance().onStart();
            // Any exception, whether from initialization or from the listener, is caught and
            // returned as false, which makes callers withdraw from the election.
            electionResultListener.onObtainMasterStatus();
            return true;
        } catch (Throwable error) {
            Log.e(tag(context), error.toString());
            return false;
        }
    }

    public static void stopMaster(Context context) {
        Log.i(tag(context), "Stopping master");
        try {
            // Errors are only logged, so stopping never throws back into the election code.
            electionResultListener.onLoseMasterStatus();
            MapKitFactory.getInstance().onStop();
        } catch (Throwable error) {
            Log.e(tag(context), error.toString());
        }
    }

    @Override
    public void enable() {
        Context context = com.yandex.runtime.Runtime.getApplicationContext();
        enableReceiver(context, MapkitElection.MapkitElectionReceiver.class);
        MapkitElection.broadcastElection(context);
    }

    @Override
    public void disable() {
        Context context = com.yandex.runtime.Runtime.getApplicationContext();

        stopMaster(context);
        disableReceiver(context, MapkitElection.MapkitElectionReceiver.class);
        MapkitElection.broadcastElection(context);
    }

    @Override
    public void setElectionResultListener(ElectionResultListener listener) {
        electionResultListener = listener;
    }

    static public void disableReceiver(Context context, Class<?> receiverClass) {
        changeReceiverStatus(context, receiverClass, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    static public void enableReceiver(Context context, Class<?> receiverClass) {
        changeReceiverStatus(context, receiverClass, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    private static long updateTime(Context context) {
        try {
            // Last install or update time of this package, or 0 if the package is not found; it
            // breaks ties between equal version strings.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException error) {
            return 0;
        }
    }

    private static void changeReceiverStatus(Context context, Class<?> receiverClass, int status) {
        final PackageManager packageManager = context.getPackageManager();
        // DONT_KILL_APP keeps the process alive during the change; the setting persists, so a
        // disabled receiver ignores elections until enable runs.
        packageManager.setComponentEnabledSetting(new ComponentName(context.getApplicationContext(), receiverClass), status, PackageManager.DONT_KILL_APP);
    }

    private static String tag(Context context) {
        return context.getPackageName() + ":" + NativeElectionController.class.getCanonicalName();
    }
}
