/*
 * Robolectric tests of the master election between apps. A NativeElectionController is driven
 * directly, or by broadcasts built with MapkitElection's extras. Outcomes are read from the
 * listener's recorded results, the shadow AlarmManager, the app's sent broadcasts and
 * MapKitFactory's started state. Each broadcast is followed by idling the main looper, since
 * receivers run there. MapkitService's alarms and start modes, and MapkitVersion's ordering, are
 * checked as well.
 */
package com.yandex.mapkit.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.yandex.mapkit.MapKitFactory;
import com.yandex.mapkit.SourcesVersion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapkitElectionTest {
    /**
     * Results are recorded in call order; tests compare whole lists, so both order and count
     * matter.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * JUnit makes a new instance for each test, so each test gets its own controller and an empty
     * result list.
     */
    private final NativeElectionController controller = new NativeElectionController();
    private Application app;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MapKitFactory.initialize(app);
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
        controller.setElectionResultListener(new ElectionResultListener() {
            @Override
            public void onObtainMasterStatus() {
                results.add("obtained");
            }

            @Override
            public void onLoseMasterStatus() {
                results.add("lost");
            }
        });
    }

    /**
     * Sends a broadcast as another app would, with update time 0; a null package or version is put
     * as a null extra.
     */
    private void receive(String action, String packageName, String version) {
        app.sendBroadcast(new Intent(action)
                .putExtra(MapkitElection.PACKAGE_EXTRA_KEY, packageName)
                .putExtra(MapkitElection.VERSION_EXTRA_KEY, version)
                .putExtra(MapkitElection.UPDATE_TIME_EXTRA_KEY, 0L));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches every broadcast the app has sent so far, so it cannot tell when in the test a
     * broadcast was sent.
     */
    private boolean sent(String action) {
        return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
    }

    @Test
    public void electionSetsAVictoryAlarmWhoseFiringStartsTheMaster() {
        controller.enable();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sent(MapkitElection.MAPKIT_VERSION_ACTION));
        ShadowAlarmManager.ScheduledAlarm victory = alarms.peekNextScheduledAlarm();
        // The victory alarm is due about 3000 ms ahead; with a tolerance of 1000, anything from
        // 2000 to 4000 ms passes.
        assertEquals(3000, victory.getTriggerAtMs() - System.currentTimeMillis(), 1000);

        alarms.fireAlarm(victory);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("obtained"), results);
        assertTrue(MapKitFactory.getInstance().isStarted());

        // disable reports the loss and stops the factory at once, without idling the looper.
        controller.disable();
        assertEquals(List.of("obtained", "lost"), results);
        assertFalse(MapKitFactory.getInstance().isStarted());
    }

    @Test
    public void onlyANewerVersionCancelsTheVictoryAlarm() {
        receive(MapkitElection.MAPKIT_ELECTION_ACTION, null, null);
        // Version 0.9.0 is older than SourcesVersion 1.0.0, so the alarm stays; 1.0.1 is newer and
        // cancels it.
        receive(MapkitElection.MAPKIT_VERSION_ACTION, null, "0.9.0");
        assertEquals(1, alarms.getScheduledAlarms().size());
        receive(MapkitElection.MAPKIT_VERSION_ACTION, null, "1.0.1");
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void aNewerWinnerStopsThisMasterAndAnOlderOneStartsANewElection() {
        // A winner at 2.0 outranks this app, which reports a loss and calls no election. A winner
        // at 0.1 does not, so no second loss is recorded and an election broadcast is sent.
        receive(MapkitElection.MAPKIT_VICTORY_ACTION, "other.app", "2.0");
        assertEquals(List.of("lost"), results);
        assertFalse(sent(MapkitElection.MAPKIT_ELECTION_ACTION));

        receive(MapkitElection.MAPKIT_VICTORY_ACTION, "other.app", "0.1");
        assertEquals(List.of("lost"), results);
        assertTrue(sent(MapkitElection.MAPKIT_ELECTION_ACTION));
    }

    @Test
    public void serviceStartsWithARepeatingAlarmAndKeepsTheMasterItObtains() {
        MapkitService.start();
        assertEquals(MapkitService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // start() schedules a repeating alarm whose interval is REPEAT_ALARM_MS.
        assertEquals(MapkitService.REPEAT_ALARM_MS, alarms.peekNextScheduledAlarm().getIntervalMs());

        MapkitService service = Robolectric.buildService(MapkitService.class).create().get();
        assertEquals(Service.START_REDELIVER_INTENT, service.onStartCommand(new Intent(), 0, 1));
        assertEquals(Service.START_REDELIVER_INTENT, service.onStartCommand(new Intent(), 0, 2));
        // Two start commands still give a single "obtained", so a repeat start does not obtain the
        // status again.
        assertEquals(List.of("obtained"), results);

        MapkitService.stop();
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void serviceThatCannotStartTheMasterLeavesTheElection() {
        // With no listener, the service returns START_NOT_STICKY, broadcasts an election and
        // disables the election receiver.
        controller.setElectionResultListener(null);
        MapkitService service = Robolectric.buildService(MapkitService.class).create().get();
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(new Intent(), 0, 1));
        assertTrue(sent(MapkitElection.MAPKIT_ELECTION_ACTION));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, MapkitElection.MapkitElectionReceiver.class)));
    }

    @Test
    public void versionsCompareNumbersThenTextThenLengthThenAgeOfUpdate() {
        // 10 beats 9 as a number, where text order would rank "1.10" below "1.9".
        assertTrue(new MapkitVersion("1.10.0", 0).compareTo(new MapkitVersion("1.9.0", 0)) > 0);
        // Equal numbers fall back to text, and "beta" sorts after "alpha".
        assertTrue(new MapkitVersion("1.0-beta", 0).compareTo(new MapkitVersion("1.0-alpha", 0)) > 0);
        // A longer version outranks its own prefix.
        assertTrue(new MapkitVersion("1.0.1", 0).compareTo(new MapkitVersion("1.0", 0)) > 0);
        // For the same version, update time 100 ranks above 200.
        assertTrue(new MapkitVersion("1.0", 100).compareTo(new MapkitVersion("1.0", 200)) > 0);
        assertEquals(0, new MapkitVersion(SourcesVersion.get(), 5).compareTo(new MapkitVersion(SourcesVersion.get(), 5)));
    }
}
