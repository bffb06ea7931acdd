/*
 * Sets up a Robolectric activity, wraps it in React application and themed contexts, registers
 * JavaScript modules that turn every emitted event into a line of text, and resumes the host with
 * that activity. Static helpers drain the main looper, wait for background work while running what
 * it posts back, and write blank PNG files for image tests. Tests build one host per test and
 * assert on the last lines of received.
 */
package digital.bm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import androidx.core.app.ComponentActivity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.yandex.mapkit.MapKitFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Does React Native's part for the tests: the activity, the React context and what JavaScript receives. */
public class TestHost {
    /**
     * Lines accumulate for the host's whole life: view events are recorded as name, view tag and
     * event, and device events as name and data.
     */
    public final List<String> received = new ArrayList<>();
    /**
     * setup takes the activity through create, start and resume before the contexts wrap it.
     */
    public final ActivityController<ComponentActivity> activity = Robolectric.buildActivity(ComponentActivity.class).setup();
    public final ReactApplicationContext reactContext = new ReactApplicationContext(activity.get());
    public final ThemedReactContext themedContext = new ThemedReactContext(reactContext, activity.get());

    public TestHost() {
        // MapKit is initialized here, so every test that builds a host starts with it in place.
        MapKitFactory.initialize(RuntimeEnvironment.getApplication());
        reactContext.registerJSModule(RCTEventEmitter.class, (tag, name, event) -> received.add(name + " " + tag + " " + event));
        reactContext.registerJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class, (name, data) -> received.add(name + " " + data));
        reactContext.addNativeModule(new UIManagerModule(reactContext));
        // Resuming makes this activity the React context's current one; AudioModuleTest later
        // clears that field by reflection to cover playback with no activity.
        reactContext.onHostResume(activity.get());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for work done off the main thread, running what it posts back. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds, idling the main looper on each pass
        // so that callbacks posted from background threads can run and change the condition. The
        // final assert fails the test if the condition never became true.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    public static String png(String name, int size) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Writes a blank square PNG, size pixels on each side, into the app's cache directory and
        // returns its file URI as a string.
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB), "png", file);
        return Uri.fromFile(file).toString();
    }
}
