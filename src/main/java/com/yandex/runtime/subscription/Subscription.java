package com.yandex.runtime.subscription;

import com.yandex.runtime.NativeObject;

/**
 * Makes the native peer that native code calls back for a Java listener.
 */
public abstract class Subscription<T> {
    public abstract NativeObject createNativeListener(T listener);
}
