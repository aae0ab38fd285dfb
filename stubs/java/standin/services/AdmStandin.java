// Test hook for the Amazon Device Messaging stand-ins under stubs/java/com/amazon/device/messaging (not the
// SDK's code). ADM is supported only after setSupported(true) (a Kindle). ADM.startRegister hands out
// "adm-" plus a random UUID once; the id stays until reset().
//
// Intents: a message for ADMMessageHandlerBase.onHandleIntent has the action ACTION_RECEIVE and the message's
// extras; a registration answer has the action ACTION_REGISTRATION and one of EXTRA_REGISTRATION_ID,
// EXTRA_ERROR or EXTRA_UNREGISTERED.
package standin.services;

import java.util.UUID;

public final class AdmStandin {

    public static final String ACTION_RECEIVE = "com.amazon.device.messaging.intent.RECEIVE";
    public static final String ACTION_REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    public static final String EXTRA_ERROR = "error";
    public static final String EXTRA_UNREGISTERED = "unregistered";

    private static boolean supported;
    private static String registrationId;

    private AdmStandin() {
    }

    // ---------------------------------------------------------------- for tests

    public static synchronized void setSupported(boolean isKindle) {
        supported = isKindle;
    }

    public static synchronized boolean isSupported() {
        return supported;
    }

    /** The id ADM.startRegister handed out, or null. */
    public static synchronized String registrationId() {
        return registrationId;
    }

    public static synchronized void reset() {
        supported = false;
        registrationId = null;
    }

    // ---------------------------------------------------------------- for the stand-in classes

    /** The registration id, made on the first call. */
    public static synchronized String register() {
        if (registrationId == null) {
            registrationId = "adm-" + UUID.randomUUID();
        }
        return registrationId;
    }
}
