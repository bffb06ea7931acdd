/*
 * Runs on the JVM under Robolectric with a real activity and a ReactApplicationContext whose
 * JavaScript-side emitters print, so each native call's output appears on standard out. Modules
 * and view managers come from three packages in a fixed order, and the later casts by index depend
 * on that order. Files are written to the cache directory first. The audio module, the map view
 * manager and the image view manager are then driven in turn, and the main looper is idled or
 * polled wherever work is posted back to it.
 */
package digital.bm.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.core.app.ComponentActivity;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.yandex.mapkit.MapKitFactory;
import com.yandex.mapkit.map.CameraPosition;
import com.yandex.mapkit.map.MapObjectCollection;
import com.yandex.mapkit.map.PlacemarkMapObject;

import digital.bm.media.AudioModule;
import digital.bm.media.AudioPackage;
import digital.bm.ui.ImageScaleView;
import digital.bm.ui.ImageScaleViewManager;
import digital.bm.ui.ImageScaleViewPackage;
import digital.bm.ui.maps.MapView;
import digital.bm.ui.maps.MapViewManager;
import digital.bm.ui.maps.MapViewPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Does React Native's part under Robolectric: loads the packages, makes their modules and views,
 * drives them as JavaScript would and prints what JavaScript receives. Native graphics, so that
 * the images are decoded from the files given.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    /**
     * One promise is shared by every audio call, so its lines print in call order; a reject is
     * only printed, and the run goes on.
     */
    private final Promise promise = new Promise() {
        @Override
        public void resolve(Object value) {
            System.out.println("JS promise resolved: " + value);
        }

        @Override
        public void reject(String code, String message) {
            System.out.println("JS promise rejected: " + code + " " + message);
        }

        @Override
        public void reject(String code, Throwable throwable) {
            System.out.println("JS promise rejected: " + code + " " + throwable);
        }
    };

    @Test
    public void run() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        MapKitFactory.initialize(application);
        // setup() takes the activity through its lifecycle up to resumed; the same activity serves
        // as React host, themed context and content holder for the views.
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();

        ReactApplicationContext reactContext = new ReactApplicationContext(application);
        // View events carry the React tag of their view (11 for the map, 12 for the image view).
        reactContext.registerJSModule(RCTEventEmitter.class, (tag, name, event) ->
                System.out.println("JS view event: " + name + " from view " + tag + " " + event));
        reactContext.registerJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class, (name, data) ->
                System.out.println("JS device event: " + name + " " + data));
        reactContext.addNativeModule(new UIManagerModule(reactContext));
        // onHostResume makes the activity the context's current activity before any module is
        // created.
        reactContext.onHostResume(activity);

        List<NativeModule> modules = new ArrayList<>();
        List<ViewManager> managers = new ArrayList<>();
        // AudioPackage comes first, so modules.get(0) is its first module; managers.get(0) and
        // get(1) likewise follow this order and each package's own list order.
        for (ReactPackage reactPackage : List.of(new AudioPackage(), new MapViewPackage(), new ImageScaleViewPackage())) {
            modules.addAll(reactPackage.createNativeModules(reactContext));
            managers.addAll(reactPackage.createViewManagers(reactContext));
        }
        modules.forEach(module -> System.out.println("Native module: " + module.getName()));
        managers.forEach(manager -> System.out.println("View manager: " + manager.getName()));

        File dir = application.getCacheDir();
        // File URIs work for images because the loader in Helpers opens any URI with a scheme
        // through URL.
        File wav = writeWav(new File(dir, "tone.wav"));
        File png = new File(dir, "marker.png");
        // A blank, fully transparent 32x32 image serves as the marker icon.
        ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB), "png", png);
        File photo = new File(dir, "photo.png");
        // At 640x480, the photo gives a size to compare with the image view's printed size.
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "png", photo);

        // Robolectric plays no sound: as the host, it is told how long the file lasts.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(application, Uri.fromFile(wav)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        AudioModule audio = (AudioModule) modules.get(0);
        audio.prepareAudioSession();
        // The metadata duration of 1000.0 matches the 1000 ms given to the shadow player.
        audio.prepareFile(wav.getPath(), JavaOnlyMap.of("title", "Tone", "artist", "Example",
                "album", "Examples", "duration", 1000.0), promise);
        shadowOf(Looper.getMainLooper()).idle();
        audio.getDuration(promise);
        audio.play();
        audio.getAudioState(promise);
        audio.pause();
        audio.getAudioState(promise);
        audio.play();
        // Advancing the looper clock by 2 s runs past the 1000 ms length, so playback reaches the
        // end of the file.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        ThemedReactContext themedContext = new ThemedReactContext(reactContext, activity);
        MapViewManager mapManager = (MapViewManager) managers.get(0);
        MapView map = mapManager.createView(11, themedContext);
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(map);
        mapManager.setMarkerImage(map, Uri.fromFile(png).toString());
        mapManager.setMarkers(map, JavaOnlyArray.of(
                JavaOnlyMap.of("latitude", 55.75, "longitude", 37.61),
                JavaOnlyMap.of("latitude", 55.76, "longitude", 37.64),
                JavaOnlyMap.of("latitude", 55.73, "longitude", 37.59)));
        mapManager.setShowAllMarkers(map, true);
        // The markers live in the first child collection of the map's objects, which the loop
        // below waits to fill.
        MapObjectCollection markers = (MapObjectCollection) map.getMap().getMapObjects().getChildren().get(0);
        // Markers appear asynchronously, so this polls up to 100 times at 20 ms (about 2 s in
        // all), idling the main looper each time so posted callbacks run.
        for (int i = 0; i < 100 && markers.getChildren().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        CameraPosition camera = map.getMap().getCameraPosition();
        System.out.println("Markers shown: " + markers.getChildren().size() + ", camera at "
                + camera.getTarget().getLatitude() + ", " + camera.getTarget().getLongitude()
                + " zoom " + camera.getZoom());
        PlacemarkMapObject second = (PlacemarkMapObject) markers.getChildren().get(1);
        // Tapping the second marker at its own geometry acts like a user tap; any event it sends
        // is printed by the emitters.
        second.tap(second.getGeometry());

        ImageScaleViewManager imageManager = (ImageScaleViewManager) managers.get(1);
        ImageScaleView image = imageManager.createView(12, themedContext);
        root.addView(image);
        imageManager.setImage(image, Uri.fromFile(photo).toString());
        // Same bounded polling as for the markers, until the view reports ready.
        for (int i = 0; i < 100 && !image.isReady(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Image view " + image.getId() + " ready: " + image.isReady() + ", image "
                + image.getSWidth() + "x" + image.getSHeight());
        // The command id is looked up by name in the manager's commands map, as a JavaScript
        // dispatch resolves it.
        imageManager.receiveCommand(image, imageManager.getCommandsMap().get("setScale"),
                JavaOnlyArray.of(1.0, 200.0, 240.0));
        // Drawing onto a bitmap the size of the view runs its draw path without a screen.
        image.draw(new Canvas(Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888)));
        System.out.println("Image view after setScale: scale " + image.getScale() + ", centre " + image.getCenter());

        audio.destroyAudioSession();
    }

    /** One second of silence: 8 kHz, 8-bit mono PCM. */
    private static File writeWav(File file) throws IOException {
        // At 8000 one-byte samples and 8000 Hz, the file holds exactly one second: a 44-byte
        // header plus the samples, 8044 bytes.
        int samples = 8000;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            // Integer.reverseBytes turns DataOutputStream's big-endian order into WAV's
            // little-endian order. The RIFF size 36 + 8000 = 8036 counts the 4-byte WAVE tag, the
            // 8-byte fmt header, its 16-byte body and the 8-byte data header.
            out.writeInt(Integer.reverseBytes(36 + samples));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(8000));
            // Byte rate = 8000 samples/s × 1 channel × 1 byte = 8000; block align is 1 byte per
            // frame.
            out.writeInt(Integer.reverseBytes(8000));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 8));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(samples));
            out.write(new byte[samples]);
        }
        return file;
    }
}
