// Stand-in for the SmartFoxServer 2X API class com.smartfoxserver.v2.entities.data.SFSObject:
// a working typed key/value store written from the app's calls (not the vendor's code).
package com.smartfoxserver.v2.entities.data;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Thread-safe typed key/value store. Keys keep their insertion order. A null value is kept as a
 * "null" entry: {@link #containsKey} answers true and every getter answers null.
 */
public class SFSObject implements ISFSObject {

    private static final String NULL = "null";
    private static final String BOOL = "bool";
    private static final String INT = "int";
    private static final String LONG = "long";
    private static final String FLOAT = "float";
    private static final String UTF_STRING = "utf_string";
    private static final String BYTE_ARRAY = "byte_array";
    private static final String LONG_ARRAY = "long_array";

    /** One stored value with its type name. */
    private static final class Entry {
        final String type;
        final Object value;

        Entry(String type, Object value) {
            this.type = value == null ? NULL : type;
            this.value = value;
        }
    }

    private final Map<String, Entry> data = new LinkedHashMap<String, Entry>();

    public SFSObject() {
    }

    /**
     * Deep copy of another object (byte and long arrays are copied too). Used by the in-process
     * server stand-in (standin.sfs.GameServer) to hand out replies and to record requests.
     */
    @SuppressWarnings("unchecked")
    public static SFSObject copyOf(ISFSObject source) {
        SFSObject copy = new SFSObject();
        if (source == null) {
            return copy;
        }
        if (!(source instanceof SFSObject)) {
            throw new IllegalArgumentException("cannot copy " + source.getClass().getName());
        }
        SFSObject src = (SFSObject) source;
        synchronized (src) {
            for (Map.Entry<String, Entry> e : src.data.entrySet()) {
                Entry entry = e.getValue();
                Object value = entry.value;
                if (value instanceof byte[]) {
                    value = ((byte[]) value).clone();
                } else if (LONG_ARRAY.equals(entry.type)) {
                    value = Collections.unmodifiableList(new ArrayList<Long>((Collection<Long>) value));
                }
                copy.data.put(e.getKey(), new Entry(entry.type, value));
            }
        }
        return copy;
    }

    private synchronized void put(String key, String type, Object value) {
        if (key == null) {
            throw new IllegalArgumentException("SFSObject key must not be null");
        }
        data.put(key, new Entry(type, value));
    }

    private synchronized Object get(String key) {
        Entry e = data.get(key);
        return e == null ? null : e.value;
    }

    @Override
    public synchronized boolean containsKey(String key) {
        return data.containsKey(key);
    }

    @Override
    public synchronized Set<String> getKeys() {
        return new LinkedHashSet<String>(data.keySet());
    }

    @Override
    public Boolean getBool(String key) {
        return (Boolean) get(key);
    }

    @Override
    public Integer getInt(String key) {
        return (Integer) get(key);
    }

    @Override
    public Long getLong(String key) {
        return (Long) get(key);
    }

    @Override
    public Float getFloat(String key) {
        return (Float) get(key);
    }

    @Override
    public String getUtfString(String key) {
        return (String) get(key);
    }

    @Override
    public byte[] getByteArray(String key) {
        return (byte[]) get(key);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Collection<Long> getLongArray(String key) {
        return (Collection<Long>) get(key);
    }

    @Override
    public void putBool(String key, boolean value) {
        put(key, BOOL, Boolean.valueOf(value));
    }

    @Override
    public void putInt(String key, int value) {
        put(key, INT, Integer.valueOf(value));
    }

    @Override
    public void putLong(String key, long value) {
        put(key, LONG, Long.valueOf(value));
    }

    @Override
    public void putFloat(String key, float value) {
        put(key, FLOAT, Float.valueOf(value));
    }

    @Override
    public void putUtfString(String key, String value) {
        put(key, UTF_STRING, value);
    }

    @Override
    public void putByteArray(String key, byte[] value) {
        put(key, BYTE_ARRAY, value);
    }

    @Override
    public void putLongArray(String key, Collection<Long> value) {
        put(key, LONG_ARRAY, value == null ? null : Collections.unmodifiableList(new ArrayList<Long>(value)));
    }

    @Override
    public synchronized String getDump() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Entry> e : data.entrySet()) {
            Entry entry = e.getValue();
            sb.append("\t(").append(entry.type).append(") ").append(e.getKey()).append(": ");
            if (entry.value instanceof byte[]) {
                sb.append("[Binary data, ").append(((byte[]) entry.value).length).append(" bytes]");
            } else {
                sb.append(entry.value);
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    @Override
    public String getHexDump() {
        // The hex dump is of the UTF-8 text from getDump(), not of the object's serialized binary
        // form as in the SmartFoxServer API. Rows hold 16 bytes, each as two hex digits and a
        // space, then an ASCII column with '.' for unprintable bytes; a 20-byte dump gives two
        // rows, the second padded with 12 blank three-space cells.
        byte[] bytes = getDump().getBytes(StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i += 16) {
            StringBuilder ascii = new StringBuilder();
            for (int j = i; j < i + 16; j++) {
                if (j < bytes.length) {
                    int b = bytes[j] & 0xff;
                    sb.append(String.format("%02X ", b));
                    ascii.append(b >= 32 && b < 127 ? (char) b : '.');
                } else {
                    sb.append("   ");
                }
            }
            sb.append("    ").append(ascii).append('\n');
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "[SFSObject, size: " + getKeys().size() + "]";
    }
}
