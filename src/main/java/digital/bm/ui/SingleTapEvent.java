/*
 * A React Native event with no payload that tells JavaScript a confirmed single tap hit the view
 * whose id it was created with.
 */
package digital.bm.ui;

import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

class SingleTapEvent extends Event<SingleTapEvent> {

    static final String EVENT_NAME = "topSingleTap";

    SingleTapEvent(int viewId) {
        super(viewId);
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), null);
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}
