package com.briradex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.briradex.engine.network.NetIntent;
import com.drarora.ui.fragments.MessageMenuFragment;
import com.drarora.ui.fragments.PrivateMessagesFragment;
import com.drarora.ui.fragments.RoomHeaderFragment;

import org.junit.Test;

import standin.services.AdsStandin;

/**
 * The banner shows on Chat, Boards and Feed and hides elsewhere; a member sees an interstitial at its turn
 * in the fragment openings (through the ads stand-in); an ad-free user sees neither.
 */
public class SeeAdsTest extends AppTest {

    /** Starts as a returning member with someone else in the room, and waits for the chat. */
    private void startInAFullRoom() {
        keepCredentials("mara", "pw-mara", 41);
        app = AppDriver.start();
        // Someone else is in the room so the app settles in the chat.
        app.server().addUser("buddy", 77, "Teen Chat 1");
        app.until("home", 30, () -> "HomeGroup".equals(app.screenName()));
    }

    private boolean bannerShown() {
        View banner = field(app.activity, "adView");
        return banner.getVisibility() == View.VISIBLE;
    }

    /** Opens Messages with its button, waits as long as the interstitial's waiting screen lasts, and closes it. */
    private void openAndCloseMessages() {
        tap(fragment(MessageMenuFragment.class), "menu");
        app.until("Messages", 5, () -> app.isOpen(PrivateMessagesFragment.class));
        // The three seconds cover the interstitial's waiting screen, so the next opening is
        // counted separately.
        app.seconds(3);
        app.back();
        app.until("Messages closed", 5, () -> !app.isOpen(PrivateMessagesFragment.class));
    }

    @Test
    public void theBannerShowsOnChatFeedAndBoardsOnly() {
        startInAFullRoom();
        assertTrue(bannerShown());

        tap(fragment(RoomHeaderFragment.class), "activityTab");
        app.until("Feed", 5, () -> "FeedGroup".equals(app.screenName()));
        assertTrue(bannerShown());

        tap(fragment(RoomHeaderFragment.class), "wallTab");
        app.until("Boards", 5, () -> "WallGroup".equals(app.screenName()));
        assertTrue(bannerShown());

        // Dropping the connection brings up the wait screen, which hides the banner. The banner is
        // back once the app has reconnected to the chat.
        app.server().dropConnection();
        app.until("the wait screen", 5, () -> "LoginWaitGroup".equals(app.screenName()));
        assertFalse(bannerShown());

        app.until("back in the chat", 30, () -> "HomeGroup".equals(app.screenName()));
        assertTrue(bannerShown());
    }

    @Test
    public void aMemberSeesAnInterstitialAtItsTurn() {
        startInAFullRoom();
        // In this run the first three openings show no interstitial and the fourth shows one.
        for (int i = 0; i < 3; i++) {
            openAndCloseMessages();
        }
        assertEquals(0, AdsStandin.interstitialShows());

        openAndCloseMessages();
        assertEquals(1, AdsStandin.interstitialShows());
    }

    @Test
    public void anAdFreeUserSeesNoAds() {
        keepCredentials("mara", "pw-mara", 41);
        app = AppDriver.start();
        app.server().addUser("buddy", 77, "Teen Chat 1");
        // hvp_ad_free true makes the user ad-free. It is queued before home opens, so it applies
        // from the start.
        reply(NetIntent.CHECKING_BUBBLE_UPDATES, obj("success", true, "feed_bub", false, "hvp", false,
            "hvp_ad_free", true));
        app.until("home", 30, () -> "HomeGroup".equals(app.screenName()));

        // Four openings is as many as it takes a member to get an interstitial, so this proves
        // none is shown.
        for (int i = 0; i < 4; i++) {
            openAndCloseMessages();
        }
        tap(fragment(RoomHeaderFragment.class), "wallTab");
        app.until("Boards", 5, () -> "WallGroup".equals(app.screenName()));

        assertEquals(0, AdsStandin.interstitialShows());
        assertFalse(bannerShown());
    }
}
