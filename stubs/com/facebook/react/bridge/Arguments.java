/* Stand-in for React Native's Android package, which is not served and whose JavaScript bridge cannot run on a JVM. */
package com.facebook.react.bridge;

/** Makes the values that native code sends to JavaScript. */
public class Arguments {
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }
}
