/*
 * Checks which native modules and view managers the app's three React packages expose. Each
 * package is asked for both in turn, and the collected names are compared in that order.
 */
package digital.bm;

import static org.junit.Assert.assertEquals;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.ViewManager;

import digital.bm.media.AudioPackage;
import digital.bm.ui.ImageScaleViewPackage;
import digital.bm.ui.maps.MapViewPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PackagesTest {
    @Test
    public void packagesGiveTheAudioModuleAndTheMapAndImageViewManagers() {
        // TestHost provides the React context the packages build against.
        TestHost host = new TestHost();
        List<String> names = new ArrayList<>();
        // Package order fixes the order of names: audio gives only a module, and the map and image
        // packages give only one view manager each.
        for (ReactPackage reactPackage : List.of(new AudioPackage(), new MapViewPackage(), new ImageScaleViewPackage())) {
            for (NativeModule module : reactPackage.createNativeModules(host.reactContext)) {
                names.add("module " + module.getName());
            }
            for (ViewManager manager : reactPackage.createViewManagers(host.reactContext)) {
                names.add("view " + manager.getName());
            }
        }
        assertEquals(List.of("module AudioPlayer", "view MapView", "view ImageScaleView"), names);
    }
}
