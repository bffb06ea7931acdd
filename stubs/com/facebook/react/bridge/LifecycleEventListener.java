/* Stand-in for React Native's Android package, which is not served and whose JavaScript bridge cannot run on a JVM. */
package com.facebook.react.bridge;

/** Told when the host activity resumes, pauses or is destroyed. */
public interface LifecycleEventListener {
    void onHostResume();

    void onHostPause();

    void onHostDestroy();
}
