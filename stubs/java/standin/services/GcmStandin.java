// Test hook for the Google Cloud Messaging stand-in com.google.android.gms.gcm.GoogleCloudMessaging (not the
// SDK's code): the registration ids handed out. Each sender id list gets "gcm-" plus a random UUID the first
// time it registers and the same id after that, until reset().
package standin.services;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class GcmStandin {

    private static final Map<String, String> ids = new LinkedHashMap<String, String>();
    private static int registerCalls;

    private GcmStandin() {
    }

    // ---------------------------------------------------------------- for tests

    /** The id handed to register(senderIds...) for these sender ids, or null if none yet. */
    public static synchronized String registrationId(String... senderIds) {
        return ids.get(key(senderIds));
    }

    /** GoogleCloudMessaging.register calls. */
    public static synchronized int registerCalls() {
        return registerCalls;
    }

    public static synchronized void reset() {
        ids.clear();
        registerCalls = 0;
    }

    // ---------------------------------------------------------------- for the stand-in classes

    public static synchronized String register(String... senderIds) {
        registerCalls++;
        String key = key(senderIds);
        String id = ids.get(key);
        if (id == null) {
            id = "gcm-" + UUID.randomUUID();
            ids.put(key, id);
        }
        return id;
    }

    private static String key(String... senderIds) {
        StringBuilder key = new StringBuilder();
        for (String senderId : senderIds) {
            if (key.length() > 0) {
                key.append(',');
            }
            key.append(senderId);
        }
        return key.toString();
    }
}
