/*
 * Publishes car states by broadcast and answers requests from followers. broadcastCarState stores
 * the state in a static field and sends it to receivers holding the car-state permission. enable
 * registers a receiver that answers each request with that stored state, addressed to the
 * requesting package and flagged as a first response. The static fields are shared by all
 * instances, so disable unregisters the receiver that was enabled last.
 */
package com.yandex.mapkit.carparks_detector.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.yandex.mapkit.carparks_detector.MyCarState;
import com.yandex.runtime.bindings.Serialization;

public class CarStatePublisher implements CarStatePublisherInterface {
    public static final String CAR_STATE_REQUEST_ACTION = "com.yandex.maps.mapkit.CAR_STATE_REQUEST_ACTION";
    public static final String CAR_STATE_RESPONSE_ACTION = "com.yandex.maps.mapkit.CAR_STATE_RESPONSE_ACTION";
    public static final String PACKAGE_EXTRA_KEY = "PACKAGE_EXTRA_KEY";
    public static final String CAR_STATE_EXTRA_KEY = "CAR_STATE_KEY";
    public static final String CAR_STATE_FIRST_RESPONSE_EXTRA_KEY = "CAR_STATE_FIRST_RESPONSE_EXTRA_KEY";
    /** A signature permission: only apps signed with the same key send or receive car state. */
    public static final String CAR_STATE_PERMISSION = "com.yandex.maps.mapkit.permission.CAR_STATE";

    @Override
    public void broadcastCarState(MyCarState carState) {
        // Stored before sending, so requests that arrive later are answered with this latest
        // state.
        currentCarState = carState;
        final Intent intent = new Intent(CAR_STATE_RESPONSE_ACTION);
        intent.putExtra(CAR_STATE_EXTRA_KEY, serialize(carState));
        final Context context = com.yandex.runtime.Runtime.getApplicationContext();
        context.sendBroadcast(intent, CAR_STATE_PERMISSION);
    }

    @Override
    public void enable() {
        // This receiver answers car state requests with the current car data
        receiver = new CarStateRequestReceiver();
        final Context context = com.yandex.runtime.Runtime.getApplicationContext();
        context.registerReceiver(receiver, new IntentFilter(CAR_STATE_REQUEST_ACTION), CAR_STATE_PERMISSION, null);
    }

    @Override
    public void disable() {
        final Context context = com.yandex.runtime.Runtime.getApplicationContext();
        context.unregisterReceiver(receiver);
        receiver = null;
    }

    private static class CarStateRequestReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(CarStatePublisher.CAR_STATE_REQUEST_ACTION)) {
                String packageName = intent.getExtras().getString(PACKAGE_EXTRA_KEY);
                final Intent response_intent = new Intent(CAR_STATE_RESPONSE_ACTION);
                // Limiting delivery to the package that asked keeps other followers from seeing a
                // repeated first response.
                response_intent.setPackage(packageName);
                // If nothing has been broadcast yet, serialize returns null, so the reply carries
                // a null byte array, which the follower ignores.
                response_intent.putExtra(CAR_STATE_EXTRA_KEY, CarStatePublisher.serialize(currentCarState));
                response_intent.putExtra(CAR_STATE_FIRST_RESPONSE_EXTRA_KEY, true);
                context.sendBroadcast(response_intent, CAR_STATE_PERMISSION);
            }
        }
    }

    /**
     * A null state gives a null array instead of reaching the serializer.
     */
    private static byte[] serialize(MyCarState state) {
        if (state == null)
            return null;
        return Serialization.serializeToBytes(state);
    }

    static private CarStateRequestReceiver receiver;
    private static MyCarState currentCarState = null;
}
