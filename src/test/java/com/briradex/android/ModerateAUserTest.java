/*
 * Drives a moderator's actions on the user pal. openModeratorCard taps pal, then the card's
 * 'block' button, to reach ReportModFragment. The test types a comment, presses an action, and
 * checks the request sent and the alert. serverKeepsPalsState installs answers that read and write
 * the muted and uploadSuspended fields, so each reopened card shows the state the last action
 * left. That is how its labels turn from suspend to restore and from mute to unmute. Undoing an
 * action needs a 'yep' on a GeneralFragment confirmation, while the first action of each kind goes
 * out without one.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.briradex.engine.network.NetIntent;
import com.drarora.ui.fragments.AvatarPopupFragment;
import com.drarora.ui.fragments.GeneralFragment;
import com.drarora.ui.fragments.MuteModFragment;
import com.drarora.ui.fragments.ReportModFragment;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.Arrays;

import org.junit.Test;

/**
 * A moderator's 'Report' on a user opens the moderator card with the user's mute and upload state; each action
 * takes a comment. The server stand-in keeps pal's state as the actions change it.
 */
public class ModerateAUserTest extends ModeratorTestBase {

    /**
     * JUnit makes a new instance for each test, so both flags start false in every test.
     */
    private boolean muted;
    private boolean uploadSuspended;

    @Test
    public void aModeratorRemovesThePictureAndSuspendsAndRestoresUploads() {
        startAsModerator(1);
        serverKeepsPalsState();

        ReportModFragment card = openModeratorCard();
        // The info request names pal through mod_user_id.
        assertEquals(PAL, sent(NetIntent.GETTING_USER_MOD_INFO).get(0).params.getInt("mod_user_id").intValue());
        // Upload is not suspended yet, so the card offers to remove the ability.
        assertEquals("Remove Upload Ability", label(card, "removeUploadLabel"));
        typeInto(card, "inputField", "rude picture");
        // The answer to the picture removal is fixed and does not touch either state field.
        press(card, "removePic");
        app.seconds(1);
        ISFSObject removed = sent(NetIntent.REMOVING_AVATAR_PIC_USER_MOD).get(0).params;
        assertEquals(PAL, removed.getInt("user_id_remove").intValue());
        assertEquals("rude picture", removed.getUtfString("mod_comment"));
        assertEquals("Picture removed", app.alert());

        // No new comment is typed, yet the request below still carries "rude picture" from before.
        press(card, "removeUpload");
        app.seconds(1);
        ISFSObject suspended = sent(NetIntent.SUSPENDING_UPLOAD_USER_MOD).get(0).params;
        assertEquals(Arrays.asList(PAL, true, "rude picture"), Arrays.<Object>asList(suspended.getInt("user_id_suspend"),
            suspended.getBool("suspend"), suspended.getUtfString("mod_comment")));

        card = openModeratorCard();
        // The answer set uploadSuspended to true, so the reopened card offers a restore.
        assertEquals("Restore Upload Ability", label(card, "removeUploadLabel"));
        typeInto(card, "inputField", "appeal granted");
        press(card, "removeUpload");
        app.seconds(1);
        press(fragment(GeneralFragment.class), "yep");
        app.seconds(1);
        // The restore is the second suspend request, at index 1, with suspend false.
        ISFSObject restored = sent(NetIntent.SUSPENDING_UPLOAD_USER_MOD).get(1).params;
        assertEquals(Arrays.asList(PAL, false, "appeal granted"), Arrays.<Object>asList(restored.getInt("user_id_suspend"),
            restored.getBool("suspend"), restored.getUtfString("mod_comment")));
        assertEquals("Uploads restored", app.alert());
    }

    @Test
    public void aSeniorModeratorMutesForHoursAndUnmutes() {
        startAsModerator(2);
        serverKeepsPalsState();

        ReportModFragment card = openModeratorCard();
        assertEquals("Global Mute", label(card, "muteLabel"));
        typeInto(card, "inputField", "spamming");
        press(card, "mute");
        app.seconds(1);
        MuteModFragment mute = fragment(MuteModFragment.class);
        press(mute, "removeUpload");
        press(mute, "muteHoursPlus");
        press(mute, "mute");
        app.seconds(1);
        ISFSObject muting = sent(NetIntent.MUTE_USER_MOD).get(0).params;
        // The mute goes out with 28 hours and unmute false, and the answer then sets muted to
        // true.
        assertEquals(Arrays.asList(PAL, 28, "spamming", false), Arrays.<Object>asList(muting.getInt("user_id_mute"),
            muting.getInt("mute_hours"), muting.getUtfString("mod_comment"), muting.getBool("unmute")));
        assertEquals("pal muted", app.alert());

        card = openModeratorCard();
        assertEquals("Unmute", label(card, "muteLabel"));
        // With muted true, the info answer gives mute_exp = 1,000,000 + 28 × 3,600,000 =
        // 101,800,000 ms. That is 28 hours past now, which the card shows as "1 day left".
        assertEquals("1 day left", field(card, "muteTimeLeft"));
        typeInto(card, "inputField", "served the time");
        press(card, "mute");
        app.seconds(1);
        press(fragment(GeneralFragment.class), "yep");
        app.seconds(1);
        ISFSObject unmuting = sent(NetIntent.MUTE_USER_MOD).get(1).params;
        // Unmuting sends 0 hours with unmute true, and the answer sets muted back to false.
        assertEquals(Arrays.asList(PAL, 0, "served the time", true), Arrays.<Object>asList(unmuting.getInt("user_id_mute"),
            unmuting.getInt("mute_hours"), unmuting.getUtfString("mod_comment"), unmuting.getBool("unmute")));
        assertEquals("pal unmuted", app.alert());
    }

    @Test
    public void muteWithoutACommentIsHeldBack() {
        startAsModerator(2);
        serverKeepsPalsState();

        press(openModeratorCard(), "mute");
        app.seconds(1);
        press(fragment(MuteModFragment.class), "mute");
        app.seconds(0.5f);
        // Without a comment, the mute is held on the device: the alert shows, the mute dialog
        // stays open and no request is sent.
        assertEquals("Comments needed to mute user", app.alert());
        assertTrue(app.isOpen(MuteModFragment.class));
        assertTrue(sent(NetIntent.MUTE_USER_MOD).isEmpty());
    }

    /** Taps pal on the stage, then 'Report' on pal's card. */
    private ReportModFragment openModeratorCard() {
        tapPal();
        app.seconds(1);
        // The 'block' button on pal's popup leads to the moderator card.
        press(fragment(AvatarPopupFragment.class), "block");
        app.seconds(1);
        return fragment(ReportModFragment.class);
    }

    /** The server answers the moderator's requests about pal and keeps pal's mute and upload state. */
    private void serverKeepsPalsState() {
        // A fixed now keeps mute_exp an exact offset from the time in the answer.
        final long now = 1000000L;
        // The lambda reads muted and uploadSuspended when each request arrives, not when it is
        // installed, so it reports the latest state.
        app.server().answer(NetIntent.GETTING_USER_MOD_INFO.getCmd(), r -> obj("success", true, "user_mod_id", PAL,
            "global_mute", muted, "mod_up_susp", uploadSuspended, "mute_exp", muted ? now + 28 * 3600 * 1000L : 0L, "now", now));
        reply(NetIntent.REMOVING_AVATAR_PIC_USER_MOD, obj("success", true, "msg", "Picture removed"));
        app.server().answer(NetIntent.SUSPENDING_UPLOAD_USER_MOD.getCmd(), r -> {
            uploadSuspended = r.getBool("suspend");
            return obj("success", true, "msg", uploadSuspended ? "Uploads suspended" : "Uploads restored");
        });
        app.server().answer(NetIntent.MUTE_USER_MOD.getCmd(), r -> {
            // The state follows the request: unmute false sets muted to true.
            muted = !r.getBool("unmute");
            return obj("success", true, "msg", muted ? "pal muted" : "pal unmuted");
        });
    }
}
