/*
 * Covers registration from the start screen. registerUpToTheAvatarScreen taps register, types a
 * username, waits for its availability check, fills e-mail and password and submits to reach
 * AvatarBirthdayGroup. The first two tests then pick an avatar and birthday, or the Facebook
 * picture. They check the CREATING_ACCOUNT request, the room joined, the avatar set and the stored
 * credentials. Two more tests check that a username changed and typed back is checked again, and
 * that sky stays refused even when the server calls it available.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.briradex.engine.network.NetIntent;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.Map;

import org.junit.Test;

import standin.services.AnalyticsStandin;
import standin.services.FacebookStandin;

/**
 * Register with username, e-mail and password, then avatar and birthday, or the Facebook picture; the member is
 * home in the default room.
 */
public class SignUpWithEmailTest extends AccountTestBase {

    @Test
    public void aNewUserRegistersAndIsHomeInTheDefaultRoom() {
        startAsNewUser();
        // Replies are queued before the steps that send their requests, so each request finds its
        // answer waiting.
        reply(NetIntent.CHECKING_USERNAME_AVAILABILITY, obj("success", true, "un", "skylark"));
        reply(NetIntent.CREATING_ACCOUNT, obj("success", true, "user_id", 501));
        registerUpToTheAvatarScreen("skylark");
        assertEquals("skylark", sent(NetIntent.CHECKING_USERNAME_AVAILABILITY).get(0).params.getUtfString("un"));

        int first = field(screen(), "avatarIndex");
        tap(screen(), "avatarRight");
        app.seconds(1);
        int picked = field(screen(), "avatarIndex");
        // avatarRight moves one step and wraps around; with 10 avatars, index 9 goes to 0.
        assertEquals((first + 1) % (Integer) field(screen(), "totalAvatars"), picked);
        // The birth year is changed once; whatever the default, the account request must carry an
        // age of 13 or more.
        tap(screen(), "yearUp");
        tap(screen(), "submit");
        untilScreen("HomeGroup", 10);

        ISFSObject account = sent(NetIntent.CREATING_ACCOUNT).get(0).params;
        assertEquals("skylark", account.getUtfString("username"));
        assertEquals("skylark@mail.example", account.getUtfString("regEmail"));
        assertEquals("email", account.getUtfString("auth_type"));
        assertTrue(account.getInt("age") >= 13);
        assertEquals("Teen Chat 1", app.server().last("join").room);
        app.until("the avatar set", 3, () -> !sent(NetIntent.SETTING_AVATAR_IMAGE).isEmpty());
        // Avatar file names count from 1, so index picked maps to generic/generic(picked + 1);
        // index 0 is generic/generic1.
        assertEquals("generic/generic" + (picked + 1), sent(NetIntent.SETTING_AVATAR_IMAGE).get(0).params.getUtfString("filename"));
        assertEquals("skylark", authPrefs().getString("un", null));
        assertEquals(501, authPrefs().getInt("id", 0));
    }

    @Test
    public void aNewUserWhoTakesTheirFacebookPictureGetsAnAccountOfThatFacebookUser() {
        startAsNewUser();
        // Signed in to Facebook before registering, so the facebook button uses this user's id;
        // the id check below answers not yet registered.
        FacebookStandin.signInAs("31337000", "Tamsin R");
        reply(NetIntent.CHECKING_USERNAME_AVAILABILITY, obj("success", true, "un", "tamsin_r"));
        reply(NetIntent.CHECKING_FACEBOOK_ID_REGISTERRED, obj("success", false));
        reply(NetIntent.CREATING_ACCOUNT, obj("success", true, "user_id", 502));
        registerUpToTheAvatarScreen("tamsin_r");

        tap(screen(), "facebook");
        untilScreen("HomeGroup", 10);

        ISFSObject account = sent(NetIntent.CREATING_ACCOUNT).get(0).params;
        assertEquals("tamsin_r", account.getUtfString("username"));
        assertEquals("facebook", account.getUtfString("auth_type"));
        assertEquals("31337000", account.getUtfString("facebook_id"));
        assertEquals("fb/31337000", account.getUtfString("avatar_path"));
        // The account password is the one NetManager derives from the Facebook id, even though
        // secret77 was typed during registration.
        assertEquals(app.engine().netManager.makeFacebookPassword("31337000"), account.getUtfString("password"));
        assertEquals("31337000", authPrefs().getString("facebook_id", null));
        assertEquals(502, authPrefs().getInt("id", 0));
        // No analytics hit may carry the render loop's catch-all action in &ea, so nothing thrown
        // during this flow was swallowed there.
        for (Map<String, String> hit : AnalyticsStandin.sentHits()) {
            assertNotEquals("nothing threw in the render loop", "render loop catch-all", hit.get("&ea"));
        }
    }

    @Test
    public void aUsernameChangedAndTypedBackIsCheckedAgain() {
        startAsNewUser();
        reply(NetIntent.CHECKING_USERNAME_AVAILABILITY, obj("success", true, "un", "skylark"));
        tap(screen(), "register");
        untilScreen("LoginTypeGroup", 5);
        typeInto(screen(), "inputUsernameField", "skylark");
        app.until("the name checked", 3, () -> !sent(NetIntent.CHECKING_USERNAME_AVAILABILITY).isEmpty());

        // Typing s changes the name; setting it back to skylark must send a second check instead
        // of reusing the first answer.
        app.type("s");
        typeInto(screen(), "inputUsernameField", "skylark");
        // Done only when exactly two checks were sent and the screen no longer marks a check as
        // running.
        app.until("the name checked again", 3, () -> sent(NetIntent.CHECKING_USERNAME_AVAILABILITY).size() == 2
            && !AppTest.<Boolean>field(screen(), "usernameCheckInProgress"));
    }

    /** Register on the start screen, a free username, its e-mail and a password, then Submit. */
    private void registerUpToTheAvatarScreen(String username) {
        tap(screen(), "register");
        untilScreen("LoginTypeGroup", 5);
        typeInto(screen(), "inputUsernameField", username);
        app.until("the name checked", 3, () -> !sent(NetIntent.CHECKING_USERNAME_AVAILABILITY).isEmpty());
        typeInto(screen(), "inputEmailField", username + "@mail.example");
        typeInto(screen(), "inputPasswordField", "secret77");
        tap(screen(), "submit");
        untilScreen("AvatarBirthdayGroup", 5);
    }

    @Test
    public void aTooShortUsernameIsRefusedWhateverTheServerSays() {
        startAsNewUser();
        // The server reply says sky is available, yet the screen must still refuse it.
        reply(NetIntent.CHECKING_USERNAME_AVAILABILITY, obj("success", true, "un", "sky"));
        tap(screen(), "register");
        untilScreen("LoginTypeGroup", 5);

        typeInto(screen(), "inputUsernameField", "sky");
        typeInto(screen(), "inputEmailField", "sky@mail.example");
        typeInto(screen(), "inputPasswordField", "secret77");
        // Two seconds let any username check finish before Submit is tapped.
        app.seconds(2);
        tap(screen(), "submit");
        app.seconds(1);

        // The form stays open, the name is marked unavailable and no account request is sent.
        assertEquals("LoginTypeGroup", app.screenName());
        assertEquals(false, field(screen(), "usernameIsAvailable"));
        assertTrue(sent(NetIntent.CREATING_ACCOUNT).isEmpty());
    }
}
