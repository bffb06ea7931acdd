/* Stand-in for React Native's Android package, which is not served and whose JavaScript bridge cannot run on a JVM. */
package com.facebook.react.bridge;

import java.util.HashMap;

/** A JavaScript object passed to native code. */
public interface ReadableMap {
    boolean hasKey(String name);

    double getDouble(String name);

    HashMap<String, Object> toHashMap();
}
