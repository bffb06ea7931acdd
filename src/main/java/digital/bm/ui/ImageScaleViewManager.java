/*
 * Exposes ImageScaleView to React Native, mapping JavaScript props to the view's image, zoom
 * duration and gesture switches, and JavaScript commands to scale changes. getCommandsMap gives
 * each command name an int that receiveCommand switches on.
 * getExportedCustomDirectEventTypeConstants binds the native topSingleTap event to the onSingleTap
 * prop.
 */
package digital.bm.ui;

import android.graphics.PointF;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

import javax.annotation.Nullable;

public class ImageScaleViewManager extends SimpleViewManager<ImageScaleView> {

    /**
     * These ids must match getCommandsMap and the cases in receiveCommand: JavaScript looks up a
     * command by name in that map, and the id arrives in receiveCommand.
     */
    private static final int COMMAND_RESET_SCALE = 1;
    private static final int COMMAND_ANIMATE_SCALE = 2;
    private static final int COMMAND_SET_SCALE = 3;

    private static final String REACT_CLASS = "ImageScaleView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected ImageScaleView createViewInstance(final ThemedReactContext reactContext) {
        return new ImageScaleView(reactContext);
    }

    @ReactProp(name = "image")
    public void setImage(ImageScaleView view, @Nullable String uri) {
        if (uri == null) {
            // A null uri clears the current image instead of loading anything.
            view.recycle();
        } else {
            // The image is loaded with tiling disabled rather than in subsampled tiles.
            view.setImage(ImageSource.uri(uri).tilingDisabled());
        }
    }

    @ReactProp(name = "doubleTapZoomDuration")
    public void setDoubleTapZoomDuration(ImageScaleView view, @Nullable Integer duration) {
        // A removed prop (null) goes back to the view's default of 500 ms.
        view.setDoubleTapZoomDuration(duration == null ? 500 : duration);
    }

    @ReactProp(name = "enabled")
    public void setEnabled(ImageScaleView view, @Nullable Boolean enabled) {
        // A removed prop (null) enables the gestures again, as the view starts.
        enabled = enabled == null || enabled;
        // Pan, zoom and quick-scale all follow the one flag.
        view.setPanEnabled(enabled);
        view.setZoomEnabled(enabled);
        view.setQuickScaleEnabled(enabled);
    }

    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // EVENT_NAME must match SingleTapEvent.getEventName so that the dispatched event reaches
        // the onSingleTap prop.
        return MapBuilder.of(
            SingleTapEvent.EVENT_NAME,
            MapBuilder.of("registrationName", "onSingleTap")
        );
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of(
            "resetScale", COMMAND_RESET_SCALE,
            "animateScale", COMMAND_ANIMATE_SCALE,
            "setScale", COMMAND_SET_SCALE
        );
    }

    @Override
    public void receiveCommand(ImageScaleView view, int commandType, @Nullable ReadableArray args) {
        switch (commandType) {
            case COMMAND_RESET_SCALE:
                // Resets to the view's default scale and centre, reading no args.
                view.resetScaleAndCenter();
                break;
            case COMMAND_ANIMATE_SCALE:
                // The scale and setScale commands expect args in the order [scale, centerX,
                // centerY]. animateScale runs for 300 ms and cannot be interrupted by gestures; before
                // the image is ready there is nothing to animate and the command is ignored.
                SubsamplingScaleImageView.AnimationBuilder animation = view.animateScaleAndCenter(
                    (float) args.getDouble(0),
                    new PointF((float) args.getDouble(1), (float) args.getDouble(2))
                );
                if (animation != null) animation.withDuration(300).withInterruptible(false).start();
                break;
            case COMMAND_SET_SCALE:
                // Takes the same args as animateScale but applies them at once, with no animation
                // and no readiness check here.
                view.setScaleAndCenter(
                    (float) args.getDouble(0),
                    new PointF((float) args.getDouble(1), (float) args.getDouble(2))
                );
                break;
            default:
                // Unknown ids fail loudly; for example, id 4 gives "Unsupported command 4 received
                // by ImageScaleViewManager."
                throw new IllegalArgumentException(String.format(
                    "Unsupported command %d received by %s.",
                    commandType,
                    getClass().getSimpleName()
                ));
        }
    }
}
