/* Stand-in for the map engine, whose native library is not rebuilt here: it keeps what calls set and draws nothing. */
package com.yandex.mapkit.user_location;

import com.yandex.mapkit.geometry.Point;

/** Shows the user's location while enabled. */
public class UserLocationLayer {
    private boolean enabled;
    private UserLocationObjectListener objectListener;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setObjectListener(UserLocationObjectListener listener) {
        objectListener = listener;
    }

    /**
     * The host's part: the user was located. While the layer is enabled, its objects are made and
     * the listener told; otherwise nothing is shown and null comes back.
     */
    public UserLocationView locate(Point location) {
        if (!enabled) {
            return null;
        }
        UserLocationView view = new UserLocationView(location);
        if (objectListener != null) {
            objectListener.onObjectAdded(view);
        }
        return view;
    }
}
