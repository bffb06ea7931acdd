package com.yandex.mapkit.internal;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class MapkitService extends Service {
    /**
     * MapkitService is master.
     * This service is repeatedly woken by an alarm.
     * If the service is initialized successfully and not disabled, then it continues to work.
     * Otherwise, it disables the election receiver and broadcasts elections.
     */

    static final int REPEAT_ALARM_MS = 1000 * 60 * 15; // 15 minutes

    Integer lastStartId_; // Last repeated startId
    
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
    
    // This service can be started by the alarm
    @Override
    public void onCreate() {
        super.onCreate();
        lastStartId_ = null;
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // We do not process duplicates on working master
        if (lastStartId_ != null) {
            stopSelf(lastStartId_);
            
        // If the master is not working yet, try to obtain master status
        } else if (!NativeElectionController.startMaster(this)) {
            cancelAlarm(this);
            stopSelf();
            NativeElectionController.disableReceiver(this, MapkitElection.MapkitElectionReceiver.class);
            MapkitElection.broadcastElection(this);
            return Service.START_NOT_STICKY;
        }
        
        lastStartId_ = startId;
        return Service.START_REDELIVER_INTENT;
    }

    private static PendingIntent getAlarmIntent(Context context) {
        final Intent intent = new Intent(context, MapkitService.class);
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static void setAlarm(Context context) {
        // Wake the service periodically
        final AlarmManager alarmManager = (AlarmManager)context.getSystemService(ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + REPEAT_ALARM_MS, REPEAT_ALARM_MS, getAlarmIntent(context));
    }

    private static void cancelAlarm(Context context) {
        final AlarmManager alarmManager = (AlarmManager)context.getSystemService(ALARM_SERVICE);
        alarmManager.cancel(getAlarmIntent(context));
    }

    public static void start() {
        final Context context = com.yandex.runtime.Runtime.getApplicationContext();
        setAlarm(context);
        context.startService(new Intent(context, MapkitService.class));
    }

    public static void stop() {
        final Context context = com.yandex.runtime.Runtime.getApplicationContext();
        cancelAlarm(context);
        context.stopService(new Intent(context, MapkitService.class));
    }
}
