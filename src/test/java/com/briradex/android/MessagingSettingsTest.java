/*
 * Tests the Messaging tab of settings. The notification toggle writes straight to the general
 * preferences and sends nothing. Disabling PMs and limiting them to friends each open a
 * GeneralFragment confirmation, and only after 'yep' is an UPDATE_USER_PREFERENCE request sent and
 * an alert shown. The helpers find a setting's slide by its PrefType in the social pane, wait
 * until the confirmation is fully open, and check the preference request at a given index. After a
 * confirmation closes, the tab is tapped again before the slides are read.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.briradex.engine.network.NetIntent;
import com.briradex.engine.network.PrefType;
import com.briradex.engine.ui.element.Pane;
import com.briradex.engine.ui.slides.SlideSetting;
import com.drarora.ui.fragments.GeneralFragment;
import com.drarora.ui.fragments.SettingsFragment;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Settings > Messaging: PM notifications, disable PMs and PMs from friends only (each with its confirmation). */
public class MessagingSettingsTest extends AppTest {

    @Test
    public void notificationsAreSwitchedOffAndDisablingPmsOrLimitingThemToFriendsIsConfirmedThenSentToTheServer() {
        startInRoomWithCompany();
        openMessagingSettings();

        tap(setting(PrefType.PM_NOTIFICATION), "checkButton");
        // The default read here is true, so false proves the tap wrote the preference.
        assertFalse(generalPrefs().getBoolean(PrefType.PM_NOTIFICATION.name(), true));
        assertFalse((Boolean) field(setting(PrefType.PM_NOTIFICATION), "isChecked"));

        tap(setting(PrefType.PM_DISABLED), "checkButton");
        GeneralFragment confirm = confirmation();
        assertEquals(lang("POPUP_DISABLE_PMS"), app.engine().fragmentManager.getGeneralFragmentMessage());
        // While the confirmation is open no request is out, including none from the notification
        // tap before it.
        assertTrue(sent(NetIntent.UPDATE_USER_PREFERENCE).isEmpty());
        tap(confirm, "yep");
        assertEquals(lang("ALERT_PMS_DISABLED"), app.alert());
        // The first preference request is PM_DISABLED, at index 0.
        assertSentPreference(0, PrefType.PM_DISABLED);
        assertTrue(generalPrefs().getBoolean(PrefType.PM_DISABLED.name(), false));

        app.until("the confirmation closed", 3, () -> !app.isOpen(GeneralFragment.class));
        showMessagingTab();
        assertTrue((Boolean) field(setting(PrefType.PM_DISABLED), "isChecked"));
        tap(setting(PrefType.PM_FROM_FRIENDS_ONLY), "checkButton");
        confirm = confirmation();
        assertEquals(lang("POPUP_ONLY_ACCEPT_PM_FROM_FRIENDS"), app.engine().fragmentManager.getGeneralFragmentMessage());
        tap(confirm, "yep");
        assertEquals(lang("ALERT_PMS_NOW_JUST_FROM_FRIENDS"), app.alert());
        // The friends-only request comes second, at index 1, so the total is 2: one per confirmed
        // toggle and none for notifications.
        assertSentPreference(1, PrefType.PM_FROM_FRIENDS_ONLY);
        assertEquals(2, sent(NetIntent.UPDATE_USER_PREFERENCE).size());
    }

    @Test
    public void answeringNoToDisablingPmsLeavesThemOn() {
        startInRoomWithCompany();
        openMessagingSettings();

        tap(setting(PrefType.PM_DISABLED), "checkButton");
        // 'naw' leaves everything as it was: no preference written, the box unchecked and no
        // request.
        tap(confirmation(), "naw");
        app.until("the confirmation closed", 3, () -> !app.isOpen(GeneralFragment.class));

        assertFalse(generalPrefs().getBoolean(PrefType.PM_DISABLED.name(), false));
        assertFalse((Boolean) field(setting(PrefType.PM_DISABLED), "isChecked"));
        assertTrue(sent(NetIntent.UPDATE_USER_PREFERENCE).isEmpty());
    }

    // ---------------------------------------------------------------------------------------------------------------

    /** A returning member; someone else is in the room, so no "nobody here" popup covers the screen. */
    private void startInRoomWithCompany() {
        keepCredentials("mara", "pw-mara", 41);
        app = AppDriver.start();
        app.server().addUser("zed", 77, "Teen Chat 1");
        // Up to 30 simulated seconds for the returning member's login.
        app.until("home", 30, () -> "HomeGroup".equals(app.screenName()));
    }

    /** The menu, then Settings, then its Messaging tab. */
    private void openMessagingSettings() {
        openFromMenu("Settings");
        // Waits for fullyOpen as well as isOpen before tapping the tab.
        app.until("settings", 3, () -> app.isOpen(SettingsFragment.class) && fragment(SettingsFragment.class).fullyOpen);
        showMessagingTab();
    }

    /** Taps the Messaging tab of the open settings. */
    private void showMessagingTab() {
        app.seconds(0.5f);
        tap(fragment(SettingsFragment.class), "tab2");
        // The tab's slides fill in after the tap; the second pause then lets time pass before a
        // setting is tapped.
        app.until("the messaging settings", 3, () -> !slides().isEmpty());
        app.seconds(1);
    }

    private List<Object> slides() {
        Pane social = field(fragment(SettingsFragment.class), "social");
        // Copies the pane's slides into a new list on every call.
        return new ArrayList<Object>(social.getSlides());
    }

    private SlideSetting setting(PrefType type) {
        for (Object s : slides()) {
            // Slides of other types are skipped; the enum is compared by identity.
            if (s instanceof SlideSetting && field(s, "type") == type) {
                return (SlideSetting) s;
            }
        }
        // Fails the test when the tab holds no slide for the type.
        throw new AssertionError("no setting " + type);
    }

    private GeneralFragment confirmation() {
        app.until("the confirmation", 3, () -> app.isOpen(GeneralFragment.class) && fragment(GeneralFragment.class).fullyOpen);
        return fragment(GeneralFragment.class);
    }

    private void assertSentPreference(int index, PrefType type) {
        // Both confirmed toggles are expected with prefActive true.
        ISFSObject params = sent(NetIntent.UPDATE_USER_PREFERENCE).get(index).params;
        assertEquals(type.name(), params.getUtfString("prefTypeName"));
        assertTrue(params.getBool("prefActive"));
    }

    /** The settings file that MessageReceivingService reads. */
    private static SharedPreferences generalPrefs() {
        // Read with the same name and mode on every call.
        return RuntimeEnvironment.getApplication()
            .getSharedPreferences("com.drarora.chat.rooms.test.prefsGeneral", Context.MODE_PRIVATE);
    }

    private String lang(String key) {
        return app.engine().languageManager.getLang(key);
    }
}
