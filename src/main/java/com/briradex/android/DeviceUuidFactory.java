package com.briradex.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * A per-install device id: a UUID made from the device's ANDROID_ID (a random one when that is
 * missing or the value some devices share), kept in SharedPreferences so it stays the same.
 */
public class DeviceUuidFactory {

    private static final String PREFS_FILE = "device_uuid";
    private static final String PREFS_DEVICE_UUID = "device_uuid";
    /** the ANDROID_ID many devices of one era report alike */
    private static final String SHARED_ANDROID_ID = "9774d56d682e549c";

    private final UUID uuid;

    public DeviceUuidFactory(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        UUID stored = null;
        String storedText = prefs.getString(PREFS_DEVICE_UUID, null);
        if (storedText != null) {
            try {
                stored = UUID.fromString(storedText);
            } catch (IllegalArgumentException e) {
                stored = null;
            }
        }

        if (stored != null) {
            uuid = stored;
        } else {
            String androidId = getAndroidId(context);
            if (androidId != null && androidId.length() > 0 && !SHARED_ANDROID_ID.equals(androidId)) {
                uuid = UUID.nameUUIDFromBytes(androidId.getBytes(Charset.forName("UTF-8")));
            } else {
                uuid = UUID.randomUUID();
            }
            prefs.edit().putString(PREFS_DEVICE_UUID, uuid.toString()).commit();
        }
    }

    /**
     * @return the device's Settings.Secure.ANDROID_ID, or null when it has none
     */
    public String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}
