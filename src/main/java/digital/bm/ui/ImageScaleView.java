/*
 * A zoomable image view for React Native that reports confirmed single taps to JavaScript as
 * SingleTapEvent. Touches go through a GestureDetector set as the touch listener. A confirmed tap
 * is dispatched through the UI manager's event dispatcher, tagged with this view's id.
 */
package digital.bm.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.EventDispatcher;

public class ImageScaleView extends SubsamplingScaleImageView {

    // gesture detection
    final GestureDetector gestureDetector;

    // event emitter
    private final EventDispatcher mEventDispatcher;

    public ImageScaleView(ReactContext reactContext) {
        super(reactContext);

        //-- event emitter
        mEventDispatcher = reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher();

        // gesture detection
        gestureDetector = new GestureDetector(getContext(),
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // A tap that comes before the image has loaded is absorbed without an event.
                    if (ImageScaleView.this.isReady()) {
                        mEventDispatcher.dispatchEvent(new SingleTapEvent(ImageScaleView.this.getId()));
                    }
                    return true;
                }
            });
        
        setOnTouchListener(
            new View.OnTouchListener() {
                @Override                
                public boolean onTouch(View view, MotionEvent event) {
                    // The detector's return value is reported as whether the touch was consumed.
                    return gestureDetector.onTouchEvent(event);
                }
        });
    }

}
