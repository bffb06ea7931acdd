/*
 * Receives car states broadcast by a publisher and forwards each deserialized state to one
 * listener. subscribe registers a receiver for response broadcasts guarded by the car-state
 * permission, then broadcasts a request carrying this app's package name so that a publisher
 * replies with its current state. unsubscribe unregisters that receiver, so it needs a prior
 * subscribe.
 */
package com.yandex.mapkit.carparks_detector.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.yandex.mapkit.carparks_detector.MyCarState;
import com.yandex.runtime.bindings.Serialization;

/**
 * Receives broadcasted car state info
 */
public class CarStateFollower implements CarStateFollowerInterface {
    @Override
    public void subscribe(CarStateListener listener) {
        context = com.yandex.runtime.Runtime.getApplicationContext();
        this.listener = listener;
        receiver = new CarStateReceiver();
        // Registered before the request goes out, so a reply sent straight back finds a receiver
        // waiting.
        context.registerReceiver(receiver, new IntentFilter(CarStatePublisher.CAR_STATE_RESPONSE_ACTION),
                CarStatePublisher.CAR_STATE_PERMISSION, null);
        requestCarState();
    }

    @Override
    public void unsubscribe(CarStateListener listener) {
        context.unregisterReceiver(receiver);
        receiver = null;
    }

    private void requestCarState() {
        final Context context = com.yandex.runtime.Runtime.getApplicationContext();
        final Intent intent = new Intent(CarStatePublisher.CAR_STATE_REQUEST_ACTION);
        intent.putExtra(CarStatePublisher.PACKAGE_EXTRA_KEY, context.getPackageName());
        context.sendBroadcast(intent, CarStatePublisher.CAR_STATE_PERMISSION);
    }

    private class CarStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(CarStatePublisher.CAR_STATE_RESPONSE_ACTION)) {
                final Bundle extras = intent.getExtras();

                final byte[] carStateBytes = extras.getByteArray(
                        CarStatePublisher.CAR_STATE_EXTRA_KEY);
                final Boolean isFirstResponse = extras.getBoolean(
                        CarStatePublisher.CAR_STATE_FIRST_RESPONSE_EXTRA_KEY);

                // bundle extras don't contain our data
                if (carStateBytes == null || isFirstResponse == null)
                    return;

                // a first response has already been handled
                if (isFirstResponse && firstResponceAlreadyReceived)
                    return;

                // Set by any delivered response, so a later reply flagged as a first response is
                // dropped. Ordinary state broadcasts carry no flag, read as false, and always
                // pass.
                firstResponceAlreadyReceived = true;
                listener.onCarStateChanged(deserialize(carStateBytes));
            }
        }

        private MyCarState deserialize(byte[] data) {
            return Serialization.deserializeFromBytes(data, MyCarState.class);
        }

        /**
         * Kept per receiver instance, so each subscribe starts with a fresh receiver that accepts
         * one first response.
         */
        private boolean firstResponceAlreadyReceived = false;
    }

    private CarStateReceiver receiver;
    private Context context;
    private CarStateListener listener;
}
