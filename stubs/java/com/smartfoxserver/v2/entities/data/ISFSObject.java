// Stand-in for the SmartFoxServer 2X API interface com.smartfoxserver.v2.entities.data.ISFSObject:
// a typed key/value store, written from the app's calls (not the vendor's code).
package com.smartfoxserver.v2.entities.data;

import java.util.Collection;
import java.util.Set;

/**
 * Typed key/value object exchanged with the server. Getters return boxed values, or null when the
 * key is absent; reading a key stored under another type throws ClassCastException.
 */
public interface ISFSObject {

    boolean containsKey(String key);

    Set<String> getKeys();

    Boolean getBool(String key);

    Integer getInt(String key);

    Long getLong(String key);

    Float getFloat(String key);

    String getUtfString(String key);

    byte[] getByteArray(String key);

    Collection<Long> getLongArray(String key);

    void putBool(String key, boolean value);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putFloat(String key, float value);

    void putUtfString(String key, String value);

    void putByteArray(String key, byte[] value);

    void putLongArray(String key, Collection<Long> value);

    /** Readable listing of every key with its type and value. */
    String getDump();

    /** Hexadecimal listing (16 bytes a line) of the UTF-8 bytes of {@link #getDump()}. */
    String getHexDump();
}
