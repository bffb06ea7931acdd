package com.yandex.runtime;

/**
 * An error reported by the native side.
 */
public interface Error {
}
