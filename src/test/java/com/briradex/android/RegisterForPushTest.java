/*
 * Checks the start-up push registration for a phone and for a Kindle. The helper starts the app,
 * takes the service it asked Android to start and runs it through Robolectric. Running it stores
 * the registration id in the snsPrefs preferences, and the test waits for that before home and the
 * LOGGING_INFO report. Each test then compares the stored id with the report's id fields and
 * platform name.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.briradex.engine.network.NetIntent;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import standin.services.AdmStandin;
import standin.services.GcmStandin;

/**
 * At start the app registers the device for push messages (GCM, or ADM on a Kindle), keeps the id and sends
 * it with the device report (LOGGING_INFO). Android runs the service that MainActivity starts; here the test
 * runs it as Android would.
 */
public class RegisterForPushTest extends AppTest {

    private static SharedPreferences snsPrefs() {
        return RuntimeEnvironment.getApplication()
            .getSharedPreferences("com.drarora.chat.rooms.test.snsPrefs", Context.MODE_PRIVATE);
    }

    /** Starts the app for a returning member and runs the push service that it started. */
    private void startAndRunThePushService(Class<? extends android.app.Service> expected, final String idKey) {
        keepCredentials("mara", "pw-mara", 41);
        app = AppDriver.start();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        // Builds the very service intent the app started, then calls onCreate and onStartCommand
        // with flags 0 and start id 1.
        Robolectric.buildService(expected, started).create().startCommand(0, 1);
        app.until("the registration id kept", 10, () -> snsPrefs().contains(idKey));
        app.until("home", 30, () -> "HomeGroup".equals(app.screenName()));
        app.until("the device report", 10, () -> !sent(NetIntent.LOGGING_INFO).isEmpty());
    }

    private ISFSObject deviceReport() {
        return sent(NetIntent.LOGGING_INFO).get(0).params;
    }

    @Test
    public void aPhoneRegistersWithGcmAndReportsTheId() {
        // The GCM id is expected to start with gcm-, registration is expected once, the report
        // carries the id, and admRegId is empty.
        startAndRunThePushService(MessageReceivingService.class, "gcmRegId");

        String id = snsPrefs().getString("gcmRegId", null);
        assertTrue(id, id.startsWith("gcm-"));
        assertEquals(1, GcmStandin.registerCalls());
        assertEquals(id, deviceReport().getUtfString("gcmRegId"));
        assertEquals("", deviceReport().getUtfString("admRegId"));
        assertEquals("ANDROID", deviceReport().getUtfString("last_platform"));
    }

    @Test
    public void aKindleRegistersWithAdmAndReportsTheId() {
        // The manufacturer, model and ADM support are set before the app starts, so start-up takes
        // the ADM path.
        ShadowBuild.setManufacturer("Amazon");
        ShadowBuild.setModel("KFTT");
        AdmStandin.setSupported(true);

        startAndRunThePushService(ADMMessageHandler.class, "admRegId");

        String id = snsPrefs().getString("admRegId", null);
        assertTrue(id, id.startsWith("adm-"));
        assertEquals(id, deviceReport().getUtfString("admRegId"));
        assertEquals("", deviceReport().getUtfString("gcmRegId"));
        assertEquals("KINDLE", deviceReport().getUtfString("last_platform"));
        // On this path GCM registration is never called.
        assertEquals(0, GcmStandin.registerCalls());
    }
}
