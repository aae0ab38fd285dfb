package com.briradex.android;

import com.badlogic.gdx.math.Rectangle;
import com.briradex.engine.network.NetIntent;
import com.briradex.engine.orm.UserCG;
import com.briradex.engine.ui.element.Button;
import com.smartfoxserver.v2.entities.data.ISFSObject;

/**
 * What the moderator tests share: a member in "Teen Chat 1" with "pal" (id 90) standing in the room, whose moderator
 * level the server tells in its answer to the bubble check (UserPrefs reads "modLvl" from the replies that carry "hvp").
 */
public abstract class ModeratorTestBase extends AppTest {

    static final int MODERATOR = 51;
    static final int PAL = 90;

    /** Starts as the member "moda" and has the server tell the moderator level (0: no moderator). */
    protected void startAsModerator(int level) {
        startAsMember("moda", MODERATOR);
        // Avatar info names any asked id other than pal's "moda".
        app.server().answer(NetIntent.GETTING_AVATAR_INFO.getCmd(), r -> obj("success", true, "user_id", r.getInt("user_id"),
            "un", r.getInt("user_id") == PAL ? "pal" : "moda", "avatar_path", "generic/generic3"));
        app.server().addUser("pal", PAL, "Teen Chat 1");
        // Pal stands at 0.7, 0.5 of the stage, where tapPal finds the avatar.
        app.server().moveUser("pal", 0.7, 0.5);
        ISFSObject bubbles = obj("feed_bub", false, "hvp", false, "modLvl", level);
        // The reply is set before the wait, so a check sent later gets the moderator level.
        reply(NetIntent.CHECKING_BUBBLE_UPDATES, bubbles);
        if (!sent(NetIntent.CHECKING_BUBBLE_UPDATES).isEmpty()) {
            // the home screen's check left before the reply was set: the server answers it now
            app.server().push(NetIntent.CHECKING_BUBBLE_UPDATES.getCmd(), bubbles);
        }
        // Waits up to 12 for the check to have been sent and answered.
        app.until("the server's answer to the bubble check", 12, () -> !sent(NetIntent.CHECKING_BUBBLE_UPDATES).isEmpty());
        app.seconds(2);
    }

    /** Taps the button the owner holds, once no interstitial ad covers the screen (it takes every touch). */
    protected void press(Object owner, String button) {
        press(AppTest.<Button>field(owner, button));
    }

    protected void press(Button button) {
        // The ad takes every touch, so a tap made while it is up would miss the button.
        adGone();
        app.tap(button);
    }

    /** Taps the middle of what is drawn there. */
    protected void press(Rectangle drawn) {
        adGone();
        app.tap(drawn);
    }

    /** Taps pal's avatar on the stage. */
    protected void tapPal() {
        UserCG pal = app.engine().initializer.getUser(PAL);
        press(pal.avatar.avatarBounds);
    }

    /** What a Label the owner holds shows. */
    protected static String label(Object owner, String label) {
        // A Label keeps its text in "content".
        return field(field(owner, label), "content");
    }
}
