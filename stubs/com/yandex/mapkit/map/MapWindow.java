/* Stand-in for the map engine, whose native library is not rebuilt here: it keeps what calls set and draws nothing. */
package com.yandex.mapkit.map;

import android.view.View;

import com.yandex.mapkit.ScreenPoint;
import com.yandex.mapkit.ScreenRect;

/** The map's window on a view; the focus rectangle is the part that the camera frames. */
public class MapWindow {
    private final View view;
    private final Map map = new Map(this);
    private ScreenRect focusRect;

    public MapWindow(View view) {
        this.view = view;
    }

    public Map getMap() {
        return map;
    }

    public void setFocusRect(ScreenRect focusRect) {
        this.focusRect = focusRect;
    }

    /** The whole view while no focus rectangle is set. */
    public ScreenRect getFocusRect() {
        if (focusRect != null) {
            return focusRect;
        }
        return new ScreenRect(new ScreenPoint(0, 0), new ScreenPoint(view.getWidth(), view.getHeight()));
    }
}
