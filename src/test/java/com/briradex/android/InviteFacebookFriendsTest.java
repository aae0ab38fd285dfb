/*
 * Drives Facebook invites through FacebookStandin. Each test signs in a member whose account is
 * linked, gives two invitable friends, and scripts the server's GETTING_STRING answers by the
 * request's type. The first test checks that both friends start ticked and that Invite sends one
 * game request to both ids with the server's text. It also checks that friendsInvited is stored
 * and the ticks are cleared. The second test unticks everyone and expects an alert and no request.
 * The third stores fbInviteOpenings as 39, opens Rooms and then Friends, gets the reminder and
 * follows its yes to the Facebook invite list.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.briradex.engine.network.NetIntent;
import com.briradex.engine.ui.base.SlideBase;
import com.briradex.engine.ui.element.Pane;
import com.briradex.engine.ui.slides.SlideGraphUser;
import com.drarora.ui.fragments.FacebookInviteReminderFragment;
import com.drarora.ui.fragments.FriendsFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.services.FacebookStandin;

/** Invite Facebook friends from Friends, Invite; and the popup that reminds one to. */
public class InviteFacebookFriendsTest extends PeopleTestBase {

    @Test
    public void theInvitableFriendsAreListedTickedAndInvitedWithTheServersText() {
        startLinkedToFacebook();
        FriendsFragment friends = openInviteTab();

        assertTrue(friends.inviteSubTabFacebook);
        assertEquals(Arrays.asList("Jo Bloggs", "Al Smith"), ticked(friends));
        // last() gives the newest GETTING_STRING request, and opening the invite tab asked for the
        // individual text.
        assertEquals("fb_inv_individual", app.server().last(NetIntent.GETTING_STRING.getCmd()).params.getUtfString("type"));

        tap(friends, "inviteFriendsFacebook");
        app.seconds(0.5f);

        assertEquals(1, FacebookStandin.gameRequests().size());
        FacebookStandin.GameRequest invite = FacebookStandin.gameRequests().get(0);
        // The recipient ids are joined with ',' in list order.
        assertEquals("fb-1,fb-2", invite.to);
        assertEquals("Come chat with me!", invite.message);
        assertEquals(FacebookStandin.SUCCESS, invite.outcome);
        assertTrue(generalPrefs().getBoolean("friendsInvited", false));
        // After a successful request, the list shows no ticks.
        assertEquals(new ArrayList<String>(), ticked(friends));
    }

    @Test
    public void inviteWithNobodyTickedAsksToTickSomeone() {
        startLinkedToFacebook();
        FriendsFragment friends = openInviteTab();

        // Both friends start ticked, as the first test shows, so checkAll here unticks them all.
        tap(friends, "checkAll");
        tap(friends, "inviteFriendsFacebook");

        assertEquals(lang("ALERT_SELECT_MORE_FACEBOOK_FRIENDS"), app.alert());
        assertTrue(FacebookStandin.gameRequests().isEmpty());
    }

    @Test
    public void theDueReminderShowsTheServersTextAndLeadsToTheFacebookInvites() {
        generalPrefs().edit().putInt("fbInviteOpenings", 39).commit();
        startLinkedToFacebook();
        someoneInTheRoom("zed", 7);

        openFromMenu("Rooms");
        // get(0) shows that opening Rooms asked for the fb_inv text before any other
        // GETTING_STRING request.
        assertEquals("fb_inv", app.server().requests(NetIntent.GETTING_STRING.getCmd()).get(0).params.getUtfString("type"));
        app.back();
        app.seconds(1);
        openFromMenu("Friends");

        FacebookInviteReminderFragment reminder = fragment(FacebookInviteReminderFragment.class);
        // The reminder's title label shows the fb_inv_str the server answered.
        assertEquals("Invite your friends to Teen Chat!", field(field(reminder, "theseAreTheRules"), "content"));
        tap(reminder, "yep");
        app.seconds(1);

        FriendsFragment friends = fragment(FriendsFragment.class);
        // Yes lands on tab3 with the Facebook sub-tab chosen and both friends ticked.
        assertEquals(friends.tab3, field(friends, "focusTab"));
        assertTrue(friends.inviteSubTabFacebook);
        assertEquals(Arrays.asList("Jo Bloggs", "Al Smith"), ticked(friends));
    }

    /**
     * A member whose account a past sign-in linked to Facebook (as ConnectionManager keeps it), and who is still
     * signed in to Facebook, where two friends can be invited; the server gives the invite texts.
     */
    private void startLinkedToFacebook() {
        keepCredentials("mara", "pw-mara", 41);
        // Stores facebook_id and facebook_linked in authPrefs before the start, so the app begins
        // with the account linked.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.briradex.authPrefs", Context.MODE_PRIVATE).edit()
            .putString("facebook_id", "fb-41").putBoolean("facebook_linked", true).commit();
        FacebookStandin.signInAs("fb-41", "Mara Lee");
        FacebookStandin.addInvitableFriend("fb-1", "Jo Bloggs");
        FacebookStandin.addInvitableFriend("fb-2", "Al Smith");
        app = AppDriver.start();
        // One handler answers every GETTING_STRING request: type fb_inv gets fb_inv_str, and any
        // other type gets fb_inv_individual_str.
        app.server().answer(NetIntent.GETTING_STRING.getCmd(), request -> "fb_inv".equals(request.getUtfString("type"))
            ? obj("success", true, "fb_inv_str", "Invite your friends to Teen Chat!")
            : obj("success", true, "fb_inv_individual_str", "Come chat with me!"));
        app.until("home", 30, () -> "HomeGroup".equals(app.screenName()));
        // Waits until both invitable friends have reached the initializer, so the invite list has
        // rows to show.
        app.until("the Facebook friends fetched", 10, () -> app.engine().initializer.facebookFriends.size() == 2);
    }

    private FriendsFragment openInviteTab() {
        someoneInTheRoom("zed", 7);
        openFromMenu("Friends");
        FriendsFragment friends = fragment(FriendsFragment.class);
        tap(friends, "tab3");
        app.seconds(1);
        return friends;
    }

    /** The names on the Facebook list whose box is ticked, as the list shows them. */
    private static List<String> ticked(FriendsFragment friends) {
        List<String> names = new ArrayList<String>();
        for (SlideBase row : ((Pane) field(friends, "invitePane")).getSlides()) {
            SlideGraphUser friend = (SlideGraphUser) row;
            // Reads the user's isSelected flag rather than any checkbox widget.
            if (friend.user.isSelected) {
                names.add(friend.user.name);
            }
        }
        return names;
    }

    /** The app's general settings file (UserPrefs, through libGDX's Preferences). */
    private static SharedPreferences generalPrefs() {
        // This is the same preferences file that the push test uses for PM_NOTIFICATION.
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.drarora.chat.rooms.test.prefsGeneral",
            Context.MODE_PRIVATE);
    }
}
