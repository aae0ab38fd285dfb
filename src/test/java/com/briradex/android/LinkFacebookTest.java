/*
 * Links Facebook from the Friends screen for a member who is already signed in. A Facebook sign-in
 * is set, and the server answers that the id is not registered yet and that the update succeeds.
 * The test then opens the third tab and taps the Facebook button. It checks the single update
 * request, the saved auth preferences, that the app stays on HomeGroup, and that the connection
 * manager reports a Facebook auth or link.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.briradex.engine.network.NetIntent;
import com.drarora.ui.fragments.FriendsFragment;

import org.junit.Test;

import standin.services.FacebookStandin;

/** A member links Facebook to the account from Friends, Invite, "Connect Facebook". */
public class LinkFacebookTest extends AccountTestBase {

    @Test
    public void aMemberLinksFacebookAndStaysHome() {
        startAsMember("bob", 42);
        app.server().addUser("amy", 7, "Teen Chat 1");
        FacebookStandin.signInAs("1240", "Bob Book");
        // Both answers are set before the tap, so they are in place for the check and the update
        // the link sends.
        reply(NetIntent.CHECKING_FACEBOOK_ID_REGISTERRED, obj("success", false));
        reply(NetIntent.UPDATING_AUTH_FACEBOOK, obj("success", true));
        openFromMenu("Friends");
        app.until("friends", 3, () -> app.isOpen(FriendsFragment.class));
        app.seconds(1);
        tap(fragment(FriendsFragment.class), "tab3");
        app.seconds(1);
        tap(fragment(FriendsFragment.class), "signUpFacebook");
        app.until("linked", 5, () -> "facebook linked!".equals(app.alert()));
        app.seconds(1);

        // Exactly one update request is sent, and its fbid is the id from the Facebook sign-in.
        assertEquals(1, sent(NetIntent.UPDATING_AUTH_FACEBOOK).size());
        assertEquals("1240", sent(NetIntent.UPDATING_AUTH_FACEBOOK).get(0).params.getUtfString("fbid"));
        assertEquals(1, sent(NetIntent.UPDATING_AUTH_FACEBOOK).get(0).params.getInt("pInT").intValue());
        assertTrue(authPrefs().getBoolean("facebook_linked", false));
        assertEquals("1240", authPrefs().getString("facebook_id", null));
        assertEquals("bob", authPrefs().getString("un", null));
        assertEquals("HomeGroup", app.screenName());
        assertTrue(app.engine().connectionManager.hasFbAuthOrLink());
    }
}
