package com.yandex.runtime;

/**
 * Handle of a native peer; bindings keep it and pass it back to their native methods.
 */
public class NativeObject {
}
