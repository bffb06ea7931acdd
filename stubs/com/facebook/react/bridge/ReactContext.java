/* Stand-in for React Native's Android package, which is not served and whose JavaScript bridge cannot run on a JVM. */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Context of a React Native instance. The host registers the JavaScript modules (whatever receives
 * their calls) and the native modules, and reports the activity's lifecycle. A context made on top
 * of another one shares all of that with it.
 */
public class ReactContext extends ContextWrapper {
    private final ReactContext shared;
    private final Map<Class<?>, Object> jsModules = new HashMap<>();
    private final Map<Class<?>, NativeModule> nativeModules = new HashMap<>();
    private final List<LifecycleEventListener> lifecycleListeners = new CopyOnWriteArrayList<>();
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
        shared = this;
    }

    protected ReactContext(ReactContext shared, Context base) {
        super(base);
        this.shared = shared;
    }

    public <T> void registerJSModule(Class<T> moduleInterface, T receiver) {
        shared.jsModules.put(moduleInterface, receiver);
    }

    public <T> T getJSModule(Class<T> moduleInterface) {
        Object receiver = shared.jsModules.get(moduleInterface);
        if (receiver == null) {
            throw new IllegalStateException("No JavaScript module " + moduleInterface.getName());
        }
        return moduleInterface.cast(receiver);
    }

    public void addNativeModule(NativeModule module) {
        shared.nativeModules.put(module.getClass(), module);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
        return moduleInterface.cast(shared.nativeModules.get(moduleInterface));
    }

    public void addLifecycleEventListener(LifecycleEventListener listener) {
        shared.lifecycleListeners.add(listener);
    }

    public Activity getCurrentActivity() {
        return shared.currentActivity;
    }

    public void onHostResume(Activity activity) {
        shared.currentActivity = activity;
        shared.lifecycleListeners.forEach(LifecycleEventListener::onHostResume);
    }

    public void onHostPause() {
        shared.lifecycleListeners.forEach(LifecycleEventListener::onHostPause);
    }

    public void onHostDestroy() {
        shared.lifecycleListeners.forEach(LifecycleEventListener::onHostDestroy);
        shared.currentActivity = null;
    }
}
