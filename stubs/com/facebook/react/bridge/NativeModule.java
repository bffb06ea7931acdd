/* Stand-in for React Native's Android package, which is not served and whose JavaScript bridge cannot run on a JVM. */
package com.facebook.react.bridge;

/** A module that JavaScript calls by its name. */
public interface NativeModule {
    String getName();
}
