/* Stand-in for React Native's Android package, which is not served and whose JavaScript bridge cannot run on a JVM. */
package com.facebook.react.uimanager;

import android.view.View;

/** A view manager whose views have no children. */
public abstract class SimpleViewManager<T extends View> extends ViewManager<T, Object> {
}
