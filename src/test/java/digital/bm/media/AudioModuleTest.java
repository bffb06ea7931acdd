/*
 * Exercises the audio native module obtained from its package, with Robolectric's media player and
 * audio manager shadows in place of real playback. prepare creates a file, gives the player shadow
 * a duration for it and calls prepareFile with metadata. Tests then drive play, toggle, seeking
 * and stop. Promise results land in settled, and events sent to JavaScript land in the host's
 * received list. MediaManager.mediaSession holds the media session that the module publishes
 * metadata and playback state to, and the tests read it directly.
 */
package digital.bm.media;

import static android.support.v4.media.session.PlaybackStateCompat.STATE_PAUSED;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_STOPPED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.media.session.ISessionCallback;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;

import digital.bm.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioModuleTest {
    private final TestHost host = new TestHost();
    /**
     * The first module from the package is the audio module; PackagesTest shows it is the only
     * one.
     */
    private final AudioModule audio = (AudioModule) new AudioPackage().createNativeModules(host.reactContext).get(0);
    private final List<String> settled = new ArrayList<>();
    /**
     * Resolved values are stored as String.valueOf, so maps appear as text such as {duration=90.0,
     * currentTime=0.0, playing=false}; rejections are stored as the code, a colon and the message.
     */
    private final Promise promise = new Promise() {
        @Override
        public void resolve(Object value) {
            settled.add(String.valueOf(value));
        }

        @Override
        public void reject(String code, String message) {
            settled.add(code + ": " + message);
        }

        @Override
        public void reject(String code, Throwable throwable) {
            settled.add(code + ": " + throwable);
        }
    };
    /**
     * Lets tests choose the next focus request response and read back the last focus request and
     * the last one abandoned.
     */
    private ShadowAudioManager audioManager;

    @Before
    public void setUp() {
        audioManager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AudioManager.class));
        // The audio session is prepared before each test, so play and the media session checks
        // have a session to work with.
        audio.prepareAudioSession();
    }

    /** Robolectric plays no sound: it is told how long each file lasts, and when it fails. */
    private ShadowMediaPlayer.MediaInfo prepare(String name, int durationMs) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // The file has to exist, because a path with no file is rejected, as the /no/such.wav case
        // shows.
        file.createNewFile();
        // The duration is in milliseconds with no preparation delay, so preparation finishes as
        // soon as the looper is idled.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(durationMs, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(file)), info);
        // Metadata carries the duration as a double in milliseconds, and the session shows it as
        // the long 90750. The resolved info reports whole seconds, so 90750 ms appears as 90.0,
        // not 90.75.
        audio.prepareFile(file.getPath(), JavaOnlyMap.of("title", "Tone", "artist", "Band", "album", "Tones",
                "duration", (double) durationMs), promise);
        // Preparation completes on the main looper, so idling lets the promise settle before
        // prepare returns.
        TestHost.idle();
        return info;
    }

    private String last() {
        // The newest line sent to JavaScript; the module's events arrive as device events named
        // AudioEvent.
        return host.received.get(host.received.size() - 1);
    }

    @Test
    public void sessionShowsTheFileAndPlaybackUntilDestroyed() throws Exception {
        prepare("tone.wav", 90750);
        MediaControllerCompat controller = MediaManager.mediaSession.getController();
        // Robolectric's media sessions pass no metadata on to controllers: it is read where the session keeps it.
        MediaMetadataCompat metadata = ReflectionHelpers.getField(ReflectionHelpers.getField(MediaManager.mediaSession, "mImpl"), "mMetadata");
        assertEquals("Tone", metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        assertEquals(90750, metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION));

        // play moves the session's playback state to PLAYING.
        audio.play();
        assertEquals(STATE_PLAYING, controller.getPlaybackState().getState());

        // After destroyAudioSession, play has no effect. The focus request made earlier is the one
        // abandoned, the state is STOPPED, the session is inactive and isPlaying resolves false.
        audio.destroyAudioSession();
        audio.play();
        assertEquals(audioManager.getLastAudioFocusRequest().audioFocusRequest, audioManager.getLastAbandonedAudioFocusRequest());
        assertEquals(STATE_STOPPED, controller.getPlaybackState().getState());
        assertFalse(MediaManager.mediaSession.isActive());
        audio.isPlaying(promise);
        assertEquals("false", lastSettled());
    }

    @Test
    public void preparedFileResolvesItsInfoAndReplacesTheEarlierOneWhileAMissingFileRejects() throws Exception {
        prepare("long.wav", 90750);
        prepare("short.wav", 30000);
        // A path with no file rejects with an Error naming the path and leaves short.wav prepared,
        // as the final duration of 30.0 shows.
        audio.prepareFile("/no/such.wav", null, promise);
        // Every player created from here on reports error (1, -1004) on the main looper, so
        // preparing broken.wav rejects with that pair in the message and does not replace the
        // current file.
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                new Handler(Looper.getMainLooper()).post(() -> shadow.invokeErrorListener(1, -1004)));
        prepare("broken.wav", 1000);
        audio.getDuration(promise);
        assertEquals(List.of("{duration=90.0, currentTime=0.0, playing=false}",
                "{duration=30.0, currentTime=0.0, playing=false}", "Error: No file with path /no/such.wav",
                "Error: java.lang.Exception: Playback failed (1, -1004)", "30.0"), settled);
    }

    @Test
    public void withoutAFileControlsDoNothingAndReportZeros() {
        // With nothing prepared, no call fails. play takes no promise, toggle and setCurrentTime
        // each resolve the full zero state, and the getters resolve 0.0, 0.0 and false.
        audio.play();
        audio.toggle(promise);
        audio.setCurrentTime(10, false, promise);
        audio.getCurrentTime(promise);
        audio.getDuration(promise);
        audio.isPlaying(promise);
        assertEquals(List.of("{duration=0.0, currentTime=0.0, playing=false}",
                "{duration=0.0, currentTime=0.0, playing=false}", "0.0", "0.0", "false"), settled);
    }

    @Test
    public void controlsPlayOnlyWithFocusAndSeekInSecondsClampedAtTheStart() throws Exception {
        prepare("tone.wav", 90750);
        // With focus refused, play must not start, so isPlaying stays false.
        audioManager.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        audio.play();
        audio.isPlaying(promise);
        assertEquals("false", lastSettled());

        audioManager.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        // With focus granted, toggle starts playback and resolves the state with playing true.
        audio.toggle(promise);
        assertEquals("{duration=90.0, currentTime=0.0, playing=true}", lastSettled());
        // Seeking is in seconds and reads back as 42.0 after an absolute seek to 42.7.
        assertEquals("42.0", seek(42.7, false));
        // A relative seek of -50 from 42 would land at -8 and is clamped to 0.0; a relative 12
        // from there gives 12.0.
        assertEquals("0.0", seek(-50, true));
        assertEquals("12.0", seek(12, true));

        // A second toggle pauses and keeps the position at 12.0.
        audio.toggle(promise);
        assertEquals("{duration=90.0, currentTime=12.0, playing=false}", lastSettled());
        // stop returns the position to 0.0, which a relative seek of zero then reads back.
        audio.stop();
        TestHost.idle();
        assertEquals("0.0", seek(0, true));
        // Seeking to 12, playing and then stopping also ends at currentTime 0.0 and not playing.
        seek(12, false);
        audio.play();
        audio.stop();
        TestHost.idle();
        audio.getAudioState(promise);
        assertEquals("{duration=90.0, currentTime=0.0, playing=false}", lastSettled());
    }

    /**
     * Seeks, idles so that the player's seek completes, and then returns the time given by
     * getCurrentTime, which is newer than setCurrentTime's own settled entry.
     */
    private String seek(double time, boolean relative) {
        audio.setCurrentTime(time, relative, promise);
        TestHost.idle();
        audio.getCurrentTime(promise);
        return lastSettled();
    }

    private String lastSettled() {
        return settled.get(settled.size() - 1);
    }

    @Test
    public void playbackEventsReachJavaScript() throws Exception {
        // The shadow fails playback 500 ms in, and 600 ms of main-looper time lets that error
        // reach JavaScript as an Error event.
        prepare("tone.wav", 1000).scheduleErrorAtOffset(500, 1, -1004);
        audio.play();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("AudioEvent {name=Error, data={message=Playback failed (1, -1004)}}", last());

        prepare("next.wav", 1000);
        audio.play();
        // Two seconds run past the 1000 ms length, so playback completes and AudioComplete is
        // sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("AudioEvent {name=AudioComplete, data={}}", last());

        audio.play();
        // The listener is taken from the focus request the module last made, so the module's own
        // handler receives each change.
        AudioManager.OnAudioFocusChangeListener focus =
                audioManager.getLastAudioFocusRequest().audioFocusRequest.getOnAudioFocusChangeListener();
        // A transient loss pauses playback and sends InterruptionBegan. Regaining focus sends
        // InterruptionEnded with shouldResume true, while the info still shows playing false.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals("AudioEvent {name=InterruptionBegan, data={info={duration=1.0, currentTime=0.0, playing=false}}}", last());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals("AudioEvent {name=InterruptionEnded, data={shouldResume=true, info={duration=1.0, currentTime=0.0, playing=false}}}", last());
        audio.play();
        // A permanent loss leaves the media session PAUSED, not STOPPED.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertEquals(STATE_PAUSED, MediaManager.mediaSession.getController().getPlaybackState().getState());

        // Unplugging is heard also when playing starts with no current activity.
        ReflectionHelpers.setField(host.reactContext, "currentActivity", null);
        audio.play();
        // The noisy broadcast is sent from the activity, and the module reports it as RouteChanged
        // with route internal.
        host.activity.get().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        TestHost.idle();
        assertEquals("AudioEvent {name=RouteChanged, data={info={duration=1.0, currentTime=0.0, playing=false}, route=internal}}", last());

        // As the system's media service does when a controller presses play.
        ISessionCallback session = ReflectionHelpers.getField(MediaManager.mediaSession.getMediaSession(), "mCbStub");
        session.onPlay("controller", 0, 0);
        TestHost.idle();
        // The command arrives as PlaybackCommand of type play, and its info already shows playing
        // true, so playback has started by the time the event is built.
        assertEquals("AudioEvent {name=PlaybackCommand, data={type=play, info={duration=1.0, currentTime=0.0, playing=true}}}", last());
    }
}
