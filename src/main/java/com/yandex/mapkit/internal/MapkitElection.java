/*
 * Runs a broadcast election among apps on the device so that one becomes master. An election
 * broadcast or device boot makes each enabled receiver arm a victory alarm three seconds ahead and
 * announce its version. A receiver that hears a higher version cancels its own alarm, so the alarm
 * left standing belongs to the highest version heard. The victory broadcast reaches every
 * participant: the named package tries to start the master, and the others stand down or, if they
 * outrank the winner, call a new election. No fields are kept; progress lives in pending alarms
 * and the receiver's enabled setting.
 */
package com.yandex.mapkit.internal;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * This class contains components of mapkit elections.
 * MapkitService implements master.
 * MapkitElectionReceiver implements slave.
 */
public class MapkitElection {
    public static final String MAPKIT_ELECTION_ACTION = "com.yandex.maps.mapkit.MAPKIT_ELECTION_ACTION";
    public static final String MAPKIT_VERSION_ACTION = "com.yandex.maps.mapkit.MAPKIT_VERSION_ACTION";
    public static final String MAPKIT_VICTORY_ACTION = "com.yandex.maps.mapkit.MAPKIT_VICTORY_ACTION";
    public static final String PACKAGE_EXTRA_KEY = "PACKAGE_EXTRA_KEY";
    public static final String UPDATE_TIME_EXTRA_KEY = "UPDATE_TIME_EXTRA_KEY";
    public static final String VERSION_EXTRA_KEY = "VERSION_EXTRA_KEY";

    /**
     * Sent with no permission or target package, so every enabled election receiver, this app's
     * own included, starts over.
     */
    public static void broadcastElection(Context context) {
        Intent intent = new Intent(MAPKIT_ELECTION_ACTION);
        context.sendBroadcast(intent);
    }
    
    /**
     * This app's own receiver also gets the broadcast; an equal version leaves its alarm armed.
     */
    private static void broadcastVersion(Context context) {
        Intent intent = new Intent(MAPKIT_VERSION_ACTION);
        putVersionToIntent(context, intent);
        context.sendBroadcast(intent);
    }

    /**
     * If the master cannot start, this package withdraws: it stops the master, disables its own
     * receiver so it no longer takes part, and calls a new election for the others.
     */
    private static void onVictory(Context context) {
        if (!NativeElectionController.startMaster(context)) {
            onLose(context);
            NativeElectionController.disableReceiver(context, MapkitElectionReceiver.class);
            broadcastElection(context);
        }
    }

    private static void onLose(Context context) {
        NativeElectionController.stopMaster(context);
        cancelVictoryAlarm(context);
    }

    private static PendingIntent getVictoryAlarmIntent(Context context) {
        final Intent intent = new Intent(MAPKIT_VICTORY_ACTION);
        intent.putExtra(PACKAGE_EXTRA_KEY, context.getPackageName());
        putVersionToIntent(context, intent);
        // Request code 0 and a fixed action give one pending intent per package;
        // FLAG_CANCEL_CURRENT replaces any earlier one, so the extras carry the current version.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private static void setVictoryAlarm(Context context) {
        // Declares this package the winner unless the alarm is cancelled in time
        final AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // The three seconds are the window other participants have to outrank and cancel this
        // alarm.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 3000, getVictoryAlarmIntent(context));
    }

    private static void cancelVictoryAlarm(Context context) {
        final AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getVictoryAlarmIntent(context));
    }

    private static void putVersionToIntent(Context context, Intent intent) {
        MapkitVersion version = NativeElectionController.getMapkitVersion(context);
        intent.putExtra(VERSION_EXTRA_KEY, version.getVersionName());
        intent.putExtra(UPDATE_TIME_EXTRA_KEY, version.getUpdateTime());
    }

    private static String tag(Context context) {
        return context.getPackageName() + ":" + MapkitElection.class.getCanonicalName();
    }

    /**
     * This receiver handles receiving election broadcasts and contains slave functionality
     */
    public static class MapkitElectionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            // start election
            if (action.equals(MAPKIT_ELECTION_ACTION) || isBootAction(action)) {
                Log.i(tag(context), "Election has started");
                setVictoryAlarm(context);
                broadcastVersion(context);
            }

            // election finished
            else if (action.equals(MAPKIT_VICTORY_ACTION)) {
                final String packageName = intent.getExtras().getString(PACKAGE_EXTRA_KEY);
                MapkitVersion master = getVersionFromIntent(intent);
                if (packageName == null || master == null)
                    return;

                if (packageName.equals(context.getPackageName())) {
                    Log.i(tag(context), "Election winner");
                    onVictory(context);
                } else {
                    Log.i(tag(context), "Election is lost");
                    // A participant that outranks the winner, as 2.1 does 2.0, calls a new
                    // election instead of standing down; an equal or lower one stops its master
                    // and cancels its alarm.
                    if (NativeElectionController.getMapkitVersion(context).compareTo(master) > 0) {
                        broadcastElection(context);
                    } else {
                        onLose(context);
                    }
                }
            }

            // another participant announced its version
            else if (action.equals(MAPKIT_VERSION_ACTION)) {
                final MapkitVersion version = getVersionFromIntent(intent);
                if (version == null)
                    return;

                // Only a version ranking above this one cancels the alarm; version parts compare
                // as numbers, so 1.9 loses to 1.10 because 9 < 10.
                if (NativeElectionController.getMapkitVersion(context).compareTo(version) < 0) {
                    cancelVictoryAlarm(context);
                }
            }
        }

        // Device boot also starts an election
        private static boolean isBootAction(String action) {
            return action.equals("android.intent.action.BOOT_COMPLETED") || action.equals("android.intent.action.QUICKBOOT_POWERON");
        }

        private static MapkitVersion getVersionFromIntent(Intent intent) {
            final Bundle extras = intent.getExtras();
            final String version = extras.getString(VERSION_EXTRA_KEY);
            final Long updateTime = extras.getLong(UPDATE_TIME_EXTRA_KEY);
            if (version == null || updateTime == null) {
                return null;
            }

            return new MapkitVersion(version, updateTime);
        }
    }
}
