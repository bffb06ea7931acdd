/*
 * Drives a zoomable image view through its React Native view manager under Robolectric, with
 * native graphics. It checks that single taps reach JavaScript only once an image is ready, that
 * scale commands show in the scale read after a draw, and that enable props switch the gestures
 * off and back on. Each test gets its own host, the first manager the package makes, and a view
 * with tag 5, and the helpers below all act on those fields.
 */
package digital.bm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.facebook.react.bridge.JavaOnlyArray;

import digital.bm.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageScaleViewTest {
    private final TestHost host = new TestHost();
    private final ImageScaleViewManager manager =
            (ImageScaleViewManager) new ImageScaleViewPackage().createViewManagers(host.reactContext).get(0);
    private final ImageScaleView view = manager.createView(5, host.themedContext);

    /**
     * Down and up at (10, 10), 50 ms apart, then the main looper idles past the double-tap timeout
     * plus 50 ms, so anything the view holds back until no second tap can come has run before the
     * caller checks host.received.
     */
    private void tap() {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
    }

    /**
     * The command id is looked up by name, so the tests do not depend on its number, and the
     * arguments go in as doubles, the way JavaScript numbers arrive.
     */
    private float scaleAfter(String command, Object... args) {
        manager.receiveCommand(view, manager.getCommandsMap().get(command), JavaOnlyArray.of(args));
        return drawnScale();
    }

    /**
     * Bitmap.createBitmap throws on a zero width or height, so the view must already be laid out,
     * which setContentView in the test does.
     */
    private float drawnScale() {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        return view.getScale();
    }

    @Test
    public void readyImageReportsSingleTapsAndTakesScaleCommandsAndProps() throws Exception {
        host.activity.get().setContentView(view);
        tap();
        // No image is set yet, so a tap must send no event.
        assertEquals(List.of(), host.received);
        // A scale command sent before any image is loaded must not throw.
        manager.receiveCommand(view, 2, JavaOnlyArray.of(5.0, 32.0, 32.0));

        manager.setImage(view, TestHost.png("photo.png", 64));
        TestHost.await(view::isReady);
        assertEquals(64, view.getSWidth());
        tap();
        // The event carries the view's tag 5 and a null payload.
        assertEquals(List.of("topSingleTap 5 null"), host.received);

        // Raising the maximum first keeps the scale of 8 below the cap.
        view.setMaxScale(20);
        assertEquals(8, scaleAfter("setScale", 8.0, 32.0, 32.0), 0);
        scaleAfter("animateScale", 5.0, 32.0, 32.0);
        // Real time, not looper time, is what lets the animation to 5 finish before the next draw.
        Thread.sleep(400);
        assertEquals(5, drawnScale(), 0);
        assertEquals(view.getMinScale(), scaleAfter("resetScale"), 0);

        manager.setEnabled(view, false);
        assertFalse(view.isZoomEnabled() || view.isPanEnabled() || view.isQuickScaleEnabled());
        // A null prop restores the default, which turns all three gestures back on, and a null
        // duration must be accepted without throwing.
        manager.setEnabled(view, null);
        manager.setDoubleTapZoomDuration(view, null);
        assertTrue(view.isZoomEnabled() && view.isPanEnabled() && view.isQuickScaleEnabled());
        manager.setImage(view, null);
        assertFalse(view.isReady());
    }

    @Test
    public void unknownCommandThrows() {
        // Id 9 is not in the commands map, and the null arguments are never read because the
        // unknown id fails first.
        assertThrows(IllegalArgumentException.class, () -> manager.receiveCommand(view, 9, null));
    }
}
