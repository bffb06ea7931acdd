package com.yandex.runtime.bindings;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Binary archive that either writes or reads. Each add writes the given value and returns it, or
 * ignores it and returns the value read, so one serialize method serves both directions. An
 * optional value is preceded by a presence flag; an enum is stored as its ordinal.
 */
public class Archive {
    private final DataInputStream in;
    private final DataOutputStream out;

    Archive(DataInputStream in) {
        this.in = in;
        this.out = null;
    }

    Archive(DataOutputStream out) {
        this.in = null;
        this.out = out;
    }

    private interface Read<T> {
        T read() throws IOException;
    }

    private interface Write {
        void write() throws IOException;
    }

    private <T> T io(Read<T> read, Write write, T value) {
        try {
            if (in != null) {
                return read.read();
            }
            write.write();
            return value;
        } catch (IOException e) {
            throw new IllegalStateException("Archive is broken", e);
        }
    }

    public boolean add(boolean value) {
        return io(() -> in.readBoolean(), () -> out.writeBoolean(value), value);
    }

    private int add(int value) {
        return io(() -> in.readInt(), () -> out.writeInt(value), value);
    }

    public long add(long value) {
        return io(() -> in.readLong(), () -> out.writeLong(value), value);
    }

    public float add(float value) {
        return io(() -> in.readFloat(), () -> out.writeFloat(value), value);
    }

    public double add(double value) {
        return io(() -> in.readDouble(), () -> out.writeDouble(value), value);
    }

    public String add(String value, boolean optional) {
        if (optional && !add(value != null)) {
            return null;
        }
        return io(() -> in.readUTF(), () -> out.writeUTF(value), value);
    }

    /**
     * An enum or a Serializable; reading makes a new instance through the class's no-argument
     * constructor.
     */
    public <T> T add(T value, boolean optional, Class<T> cls) {
        if (optional && !add(value != null)) {
            return null;
        }
        if (cls.isEnum()) {
            int ordinal = add(in != null ? 0 : ((Enum<?>) value).ordinal());
            return cls.getEnumConstants()[ordinal];
        }
        T result = value;
        if (in != null) {
            try {
                result = cls.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + cls.getName(), e);
            }
        }
        ((Serializable) result).serialize(this);
        return result;
    }
}
