/*
 * Robolectric test of sharing a car state through broadcasts. A publisher broadcasts a state, and
 * a follower created afterwards gets that state once on subscribing, then each later broadcast in
 * order. A response that claims to be the first, arriving after the real first one, is dropped. A
 * second app's broadcasts neither reach the listener nor draw a reply. The main looper is idled
 * after each send because receivers run on it.
 */
package com.yandex.mapkit.carparks_detector.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.yandex.mapkit.MapKitFactory;
import com.yandex.mapkit.carparks_detector.MyCarState;
import com.yandex.mapkit.carparks_detector.MyCarStateType;
import com.yandex.mapkit.geometry.Point;
import com.yandex.runtime.bindings.Serialization;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CarStateSharingTest {
    /**
     * The listener appends states in delivery order, and the assertions check them by index.
     */
    private final List<MyCarState> received = new ArrayList<>();
    private final CarStateListener listener = new CarStateListener() {
        @Override
        public boolean isValid() {
            return true;
        }

        @Override
        public void onCarStateChanged(MyCarState state) {
            received.add(state);
        }
    };

    @Test
    public void followerGetsTheCurrentStateThenEachBroadcastAndIgnoresASecondFirstResponse() throws Exception {
        MapKitFactory.initialize(RuntimeEnvironment.getApplication());
        CarStatePublisher publisher = new CarStatePublisher();
        publisher.enable();
        // The state is published before any follower exists, so the follower can only learn it by
        // asking.
        publisher.broadcastCarState(new MyCarState(MyCarStateType.PARKED, new Point(55.75, 37.62)));

        CarStateFollower follower = new CarStateFollower();
        follower.subscribe(listener);
        // Idling delivers the follower's request and the publisher's first response.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertEquals(MyCarStateType.PARKED, received.get(0).getState());
        // A delta of 0 holds because a double written by DataOutputStream and read by
        // DataInputStream comes back bit for bit.
        assertEquals(37.62, received.get(0).getLocation().getLongitude(), 0);

        // A state with no location must arrive with its location still null.
        publisher.broadcastCarState(new MyCarState(MyCarStateType.DRIVING, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, received.size());
        assertEquals(MyCarStateType.DRIVING, received.get(1).getState());
        assertNull(received.get(1).getLocation());

        // This response is marked first but arrives after the follower already has its first
        // state, so the count must stay at 2.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(CarStatePublisher.CAR_STATE_RESPONSE_ACTION)
                .putExtra(CarStatePublisher.CAR_STATE_EXTRA_KEY, Serialization.serializeToBytes(received.get(0)))
                .putExtra(CarStatePublisher.CAR_STATE_FIRST_RESPONSE_EXTRA_KEY, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, received.size());

        // Another app, without the signature permission, neither overhears, asks for nor fakes the state.
        PackageInfo other = new PackageInfo();
        other.packageName = "other.app";
        // The package is installed so that createPackageContext can give the other app's context.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
        Context otherApp = RuntimeEnvironment.getApplication().createPackageContext(other.packageName, 0);
        otherApp.sendBroadcast(new Intent(CarStatePublisher.CAR_STATE_RESPONSE_ACTION)
                .putExtra(CarStatePublisher.CAR_STATE_EXTRA_KEY, Serialization.serializeToBytes(received.get(1))));
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> overheard = new ArrayList<>();
        otherApp.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                overheard.add(intent);
            }
        }, new IntentFilter(CarStatePublisher.CAR_STATE_RESPONSE_ACTION));
        publisher.broadcastCarState(received.get(0));
        otherApp.sendBroadcast(new Intent(CarStatePublisher.CAR_STATE_REQUEST_ACTION)
                .putExtra(CarStatePublisher.PACKAGE_EXTRA_KEY, other.packageName));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), overheard);
        // The count is 3: the two earlier states plus the broadcast made just above. The response
        // the other app sent would have made it 4.
        assertEquals(3, received.size());

        follower.unsubscribe(listener);
        publisher.disable();
    }
}
