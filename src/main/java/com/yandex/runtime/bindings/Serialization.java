/*
 * Wraps byte-array streams in an Archive. Writing runs the value's serialize in write mode.
 * Reading passes null with optional false, so Archive.add builds a fresh instance through cls's
 * no-argument constructor and fills it.
 */
package com.yandex.runtime.bindings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Turns a Serializable into bytes and back.
 */
public class Serialization {
    public static byte[] serializeToBytes(Serializable value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        value.serialize(new Archive(new DataOutputStream(bytes)));
        return bytes.toByteArray();
    }

    public static <T extends Serializable> T deserializeFromBytes(byte[] data, Class<T> cls) {
        Archive archive = new Archive(new DataInputStream(new ByteArrayInputStream(data)));
        return archive.add(null, false, cls);
    }
}
