/*
 * Checks the avatar card from both sides. Another user's card loads their info from the server,
 * and its friend button adds them. On one's own card, the friend and block buttons do nothing.
 * PeopleTestBase supplies the room member and the avatar tap, and the server's answer is
 * registered before the tap that asks for it.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.briradex.engine.network.NetIntent;
import com.briradex.engine.orm.UserCG;
import com.briradex.engine.ui.element.Button;
import com.drarora.ui.fragments.AvatarPopupFragment;
import com.drarora.ui.fragments.ReportFragment;

import org.junit.Test;

/** Tap someone's avatar on the stage; their card opens with profile, friend, message and report. */
public class AvatarCardTest extends PeopleTestBase {

    @Test
    public void tappingSomeonesAvatarOpensTheirCardWhoseFriendButtonAddsThem() {
        startAsMember("mara", 41);
        UserCG zed = someoneInTheRoom("zed", 7);
        // The card's info answer: about and likes_count end up on zed's user object, as the
        // asserts below check.
        reply(NetIntent.GETTING_AVATAR_POPUP_INFO, obj("success", true, "user_id", 7, "about", "I like trains",
            "likes_count", 4, "friend_count", 12));

        tapAvatar(zed);

        AvatarPopupFragment card = fragment(AvatarPopupFragment.class);
        assertSame(zed, app.engine().state.focusUser);
        // The card request names the tapped user by id 7.
        assertEquals(7, app.server().last(NetIntent.GETTING_AVATAR_POPUP_INFO.getCmd()).params.getInt("user_id").intValue());
        assertEquals("zed", field(field(card, "unLabel"), "content"));
        assertEquals("I like trains", zed.about);
        assertEquals(4, zed.getLikeCount());
        Button friend = field(card, "addAsFriend");
        assertEquals(lang("POPUP_AVATAR_ADD_FRIEND"), friend.label);

        // Adding sends both the ADDING_FRIEND request by id and a buddyAdd message by name. The
        // button's label then switches to remove.
        app.tap(friend);

        assertEquals("zed" + lang("ALERT_ADDED_FRIEND"), app.alert());
        assertEquals(7, sent(NetIntent.ADDING_FRIEND).get(0).params.getInt("friendId").intValue());
        assertEquals("zed", app.server().last("buddyAdd").text);
        assertTrue(app.engine().initializer.getSelf().friends.contains(zed));
        assertEquals(lang("POPUP_AVATAR_REMOVE_FRIEND"), friend.label);
    }

    @Test
    public void onesOwnCardOffersNoFriendMessageOrReport() {
        startAsMember("mara", 41);
        someoneInTheRoom("zed", 7);

        tapAvatar(app.engine().initializer.getSelf());
        AvatarPopupFragment card = fragment(AvatarPopupFragment.class);
        assertSame(app.engine().initializer.getSelf(), app.engine().state.focusUser);
        // Both taps must do nothing on one's own card: no friend request, no buddyAdd and no
        // report window, and the card stays open.
        tap(card, "addAsFriend");
        tap(card, "block");

        assertTrue(sent(NetIntent.ADDING_FRIEND).isEmpty());
        assertTrue(app.server().requests("buddyAdd").isEmpty());
        assertFalse(app.isOpen(ReportFragment.class));
        assertTrue(app.isOpen(AvatarPopupFragment.class));
    }
}
