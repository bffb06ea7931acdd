/* Stand-in for React Native's Android package, which is not served and whose JavaScript bridge cannot run on a JVM. */
package com.facebook.react.bridge;

import java.util.Arrays;
import java.util.List;

/** An array backed by a Java list; JavaScript numbers are doubles. */
public class JavaOnlyArray implements ReadableArray {
    private final List<Object> values;

    private JavaOnlyArray(List<Object> values) {
        this.values = values;
    }

    public static JavaOnlyArray of(Object... values) {
        return new JavaOnlyArray(Arrays.asList(values));
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public double getDouble(int index) {
        return ((Number) values.get(index)).doubleValue();
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) values.get(index);
    }
}
