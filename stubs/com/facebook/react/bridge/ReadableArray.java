/* Stand-in for React Native's Android package, which is not served and whose JavaScript bridge cannot run on a JVM. */
package com.facebook.react.bridge;

/** A JavaScript array passed to native code. */
public interface ReadableArray {
    int size();

    double getDouble(int index);

    ReadableMap getMap(int index);
}
