package com.yandex.runtime.bindings;

/**
 * A value that one method both writes to and reads from an archive, field by field in one order.
 */
public interface Serializable {
    void serialize(Archive archive);
}
