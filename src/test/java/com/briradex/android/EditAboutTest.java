/*
 * Tests editing one's own About text from the profile. openRulesFromOwnProfile starts a member and
 * opens the side menu. It taps the member's own avatar to reach the profile, checks the old text
 * and taps Edit, which brings up the profile content rules. ownProfile takes the first slide of
 * the profile pane and asserts it belongs to the logged-in user. One test ticks all four boxes and
 * then saves new text; the other ticks three and expects a warning and no stored agreement.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.briradex.engine.network.NetIntent;
import com.briradex.engine.network.PrefType;
import com.briradex.engine.ui.element.Pane;
import com.briradex.engine.ui.slides.SlideProfile;
import com.drarora.ui.fragments.LineMenuFragment;
import com.drarora.ui.fragments.ProfileContentAgreementFragment;
import com.drarora.ui.fragments.ProfileFragment;

import org.junit.Test;

/** Edit one's own 'About' text; the first time the content rules are agreed to. */
public class EditAboutTest extends PeopleTestBase {

    @Test
    public void theFirstEditAsksForTheRulesThenTheNewAboutIsSentAndShown() {
        ProfileContentAgreementFragment rules = openRulesFromOwnProfile();
        // All four boxes are ticked; the second test shows that three are not enough.
        for (String box : new String[] {"checkExplicit", "checkRude", "checkUnderage", "checkSpam"}) {
            tap(rules, box);
        }
        tap(rules, "yep");
        app.until("the rules closed", 2, () -> !app.isOpen(ProfileContentAgreementFragment.class));

        assertTrue(app.engine().userPrefs.getTogglableSetting(PrefType.AGREED_TO_PROFILE_CONTENT_TERMS));
        // Both replies are queued before the text is entered, so the profile fetched after saving
        // carries the new text checked at the end.
        reply(NetIntent.SETTING_ABOUT, obj("success", true));
        reply(NetIntent.GETTING_PROFILE_INFO, obj("success", true, "user_id", 41, "un", "mara",
            "avatar_path", "generic/generic3", "about", "I sing in a band"));
        // No field is named: the text goes to the input the driver has active once the rules
        // close, and Enter submits it.
        app.setText("I sing in a band").enter();
        app.seconds(0.5f);

        assertEquals("I sing in a band", sent(NetIntent.SETTING_ABOUT).get(0).params.getUtfString("about"));
        assertEquals("'About' updated successfully", app.alert());
        assertEquals("I sing in a band", field(ownProfile(), "aboutString"));
    }

    @Test
    public void theRulesAreNotAgreedToUntilAllFourAreTicked() {
        ProfileContentAgreementFragment rules = openRulesFromOwnProfile();
        tap(rules, "checkExplicit");
        tap(rules, "checkRude");
        tap(rules, "checkUnderage");
        tap(rules, "yep");

        // With one box unticked, confirming shows the warning, keeps the rules open and stores
        // nothing.
        assertEquals(lang("POPUP_WARNING_CONDITIONS_AGREE"), app.alert());
        assertTrue(app.isOpen(ProfileContentAgreementFragment.class));
        assertFalse(app.engine().userPrefs.getTogglableSetting(PrefType.AGREED_TO_PROFILE_CONTENT_TERMS));
    }

    /** One's own avatar in the side menu opens one's profile; its Edit button opens the content rules. */
    private ProfileContentAgreementFragment openRulesFromOwnProfile() {
        startAsMember("mara", 41);
        someoneInTheRoom("zed", 7);
        // Queued before the profile opens, so the profile shows "old text" first.
        reply(NetIntent.GETTING_PROFILE_INFO, obj("success", true, "user_id", 41, "un", "mara",
            "avatar_path", "generic/generic3", "about", "old text"));
        tap(fragment(LineMenuFragment.class), "menu");
        app.seconds(1);
        // Taps the area of the logged-in user's own avatar, which opens that user's profile.
        app.tap(app.engine().initializer.getSelf().avatar.avatarBounds);
        app.seconds(1);
        assertEquals("old text", field(ownProfile(), "aboutString"));
        tap(ownProfile(), "editAbout");
        app.seconds(0.5f);
        return fragment(ProfileContentAgreementFragment.class);
    }

    private SlideProfile ownProfile() {
        // The profile is taken to be the pane's first slide.
        SlideProfile slide = (SlideProfile) ((Pane) field(fragment(ProfileFragment.class), "profilePane")).getSlides().get(0);
        // Fails at once if the opened profile is not the logged-in user's.
        assertEquals(app.engine().initializer.getSelf(), slide.user);
        return slide;
    }
}
