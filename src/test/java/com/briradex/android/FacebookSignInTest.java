/*
 * Tests sign-in from the start screen's Facebook button, with signInAs making it return account id
 * 1240. An unknown id goes to username selection and account creation. A known id logs straight in
 * with a password built from that id. In both tests the server replies are queued before the
 * button is tapped.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;

import com.briradex.engine.network.NetIntent;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import org.junit.Test;

import standin.services.FacebookStandin;

/** Facebook on the start screen: a new Facebook user picks a username; a known one goes home. */
public class FacebookSignInTest extends AccountTestBase {

    @Test
    public void aNewFacebookUserPicksAUsernameAndIsHome() {
        startAsNewUser();
        FacebookStandin.signInAs("1240", "Fran Book");
        // success false makes the id count as unregistered, which leads to the username screen.
        reply(NetIntent.CHECKING_FACEBOOK_ID_REGISTERRED, obj("success", false));
        reply(NetIntent.CHECKING_USERNAME_AVAILABILITY, obj("success", true, "un", "franny"));
        reply(NetIntent.CREATING_ACCOUNT, obj("success", true, "user_id", 556));
        tap(screen(), "signUpFacebook");
        untilScreen("UsernameSelectionGroup", 5);
        assertEquals("1240", sent(NetIntent.CHECKING_FACEBOOK_ID_REGISTERRED).get(0).params.getUtfString("fbid"));

        typeInto(screen(), "inputUsernameField", "franny");
        // Waits until the latest availability request carries the whole name, then half a second
        // more before submitting.
        app.until("the name checked", 3,
            () -> "franny".equals(app.server().last(NetIntent.CHECKING_USERNAME_AVAILABILITY.getCmd()).params.getUtfString("un")));
        app.seconds(0.5f);
        tap(screen(), "submit");
        untilScreen("HomeGroup", 10);

        ISFSObject account = sent(NetIntent.CREATING_ACCOUNT).get(0).params;
        assertEquals("franny", account.getUtfString("username"));
        assertEquals("facebook", account.getUtfString("auth_type"));
        // The avatar path is "fb/" followed by the account id.
        assertEquals("fb/1240", account.getUtfString("avatar_path"));
        assertEquals("1240", authPrefs().getString("facebook_id", null));
        // The new id comes from the CREATING_ACCOUNT reply.
        assertEquals(556, authPrefs().getInt("id", 0));
        assertEquals("Teen Chat 1", app.server().last("join").room);
    }

    @Test
    public void aKnownFacebookUserIsLoggedInAndHome() {
        startAsNewUser();
        FacebookStandin.signInAs("1240", "Fran Book");
        reply(NetIntent.CHECKING_FACEBOOK_ID_REGISTERRED,
            obj("success", true, "isMainAuthMethod", true, "un", "franny", "user_id", 556));
        tap(screen(), "signUpFacebook");
        untilScreen("HomeGroup", 10);

        assertEquals("franny", app.server().mySelf().getName());
        // The login password is not stored; it is rebuilt from the id with makeFacebookPassword,
        // and the sent login text must equal it.
        assertEquals(app.engine().netManager.makeFacebookPassword("1240"), app.server().last("login").text);
        assertEquals("Teen Chat 1", app.server().last("join").room);
        assertEquals("franny", authPrefs().getString("un", null));
    }
}
