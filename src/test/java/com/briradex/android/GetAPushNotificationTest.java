/*
 * Simulates push delivery without a device and reads posted notifications back from Robolectric's
 * shadow NotificationManager. GCM messages go straight into ExternalReceiver.onReceive as an
 * Intent, and ADM messages into an ADMMessageHandler service that Robolectric builds. Each test
 * then checks the title and text, the vibration pattern or the saved content intent, or that
 * nothing was posted. The first test also starts the app from the notification's intent and
 * expects Messages, focused on the sender id carried in the push. The last test sends the same
 * push three times: with PM_NOTIFICATION off, with the app open, and with it paused.
 */
package com.briradex.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.briradex.engine.network.PrefType;
import com.drarora.ui.fragments.PrivateMessagesFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.services.AdmStandin;

/**
 * A push message that arrives while the app is closed posts a notification (GCM through ExternalReceiver,
 * ADM through ADMMessageHandler), unless the user turned message notifications off or the app is open; opening
 * the notification starts MainActivity, and a private-message one opens Messages.
 */
public class GetAPushNotificationTest extends AppTest {

    private static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) application().getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow keeps every notification posted so far, so counts build up within one test.
        return shadowOf(manager).getAllNotifications();
    }

    private static String shown(Notification n) {
        // Joins the title and text extras as "title / text" so one assertion checks both.
        return n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    /** GCM hands a message to the app's receiver. */
    private static void gcmPush(String... keysAndValues) {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.putExtra("from", "1234567890");
        // Arguments alternate key and value. For example, ("type", "pm", "user_id_other", "77")
        // puts two extras, and the length must be even or keysAndValues[i + 1] throws.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            push.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        // The receiver is called directly with the application context, with no broadcast dispatch
        // in between.
        new ExternalReceiver().onReceive(application(), push);
    }

    private static void privateMessagePush() {
        // user_id_other 77 is the id the first test later expects as the other user of the focused
        // private-message thread.
        gcmPush("type", "pm", "user_id_other", "77", "forceTitle", "buddy sent you a message", "forceMessage", "hi mara");
    }

    @Test
    public void aPrivateMessagePushOpensMessages() {
        // Credentials are stored but no app is started, so the push arrives while the app is
        // closed.
        keepCredentials("mara", "pw-mara", 41);

        privateMessagePush();

        assertEquals(1, notifications().size());
        Notification n = notifications().get(0);
        assertEquals("buddy sent you a message / hi mara", shown(n));
        // The vibrate pattern holds five entries of 1000 ms each.
        assertArrayEquals(new long[] {1000, 1000, 1000, 1000, 1000}, n.vibrate);

        Intent opened = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // Launches MainActivity with the notification's own saved intent, as opening the
        // notification would.
        app = AppDriver.start(opened, null);
        app.until("Messages", 30, () -> "HomeGroup".equals(app.screenName()) && app.isOpen(PrivateMessagesFragment.class));
        assertEquals(77, app.engine().privateMessageManager.getFocusPrivateMessageThread().getOtherUser().id);
    }

    @Test
    public void aGeneralPushOnAKindleAndAnAlertPushPostNotifications() {
        Map<String, String> message = new HashMap<String, String>();
        message.put("type", "general");
        message.put("forceTitle", "New tiles on the board");
        message.put("forceMessage", "Come and see");
        Intent admIntent = new Intent(AdmStandin.ACTION_RECEIVE);
        for (Map.Entry<String, String> e : message.entrySet()) {
            admIntent.putExtra(e.getKey(), e.getValue());
        }
        // The md5 extra is computed over exactly the map copied into the intent, so the map must
        // be complete before this line.
        admIntent.putExtra("adm_message_md5", new ADMSampleMD5ChecksumCalculator().calculateChecksum(message));
        // Robolectric builds and creates the service, so onHandleIntent can be called on it
        // directly.
        ADMMessageHandler handler = Robolectric.buildService(ADMMessageHandler.class).create().get();
        handler.onHandleIntent(admIntent);

        assertEquals(1, notifications().size());
        assertEquals("New tiles on the board / Come and see", shown(notifications().get(0)));
        Intent opened = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());

        // This push carries one "default" value split by '#'. The expected notification shows its
        // second and third fields as title and text.
        gcmPush("default", "Teen Chat#Server news#We are back online#");

        // Only the first notification in the list is checked here, not the count.
        assertEquals("Server news / We are back online", shown(notifications().get(0)));
    }

    @Test
    public void noNotificationWhenTurnedOffOrWhileTheAppIsOpen() {
        // Writing false under the PrefType key before any app start means the push finds message
        // notifications turned off.
        application().getSharedPreferences("com.drarora.chat.rooms.test.prefsGeneral", Context.MODE_PRIVATE).edit()
            .putBoolean(PrefType.PM_NOTIFICATION.name(), false).commit();
        privateMessagePush();
        assertEquals(0, notifications().size());

        // Removing the key, rather than writing true, returns to the default, which the last push
        // below shows is on.
        application().getSharedPreferences("com.drarora.chat.rooms.test.prefsGeneral", Context.MODE_PRIVATE).edit()
            .remove(PrefType.PM_NOTIFICATION.name()).commit();
        startAsMember("mara", 41);
        privateMessagePush();
        // The app is running in front, so no notification is posted even with the setting back on.
        assertEquals(0, notifications().size());

        app.pause();
        // After the pause, the same push posts one notification, showing that the open app was the
        // reason for the zero above.
        privateMessagePush();
        assertEquals(1, notifications().size());
    }
}
