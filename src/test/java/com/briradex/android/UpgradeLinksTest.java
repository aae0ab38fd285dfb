/*
 * Seeds the stored screen-opening count, starts as a member and walks three upgrade prompts: the
 * popup that comes with opening Settings, the Ad Free menu item, and the upload button on the
 * user's own profile. Each path ends by reading the next started activity, which must be a VIEW
 * intent whose data is the store link plus a suffix naming that prompt.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.badlogic.gdx.math.Rectangle;
import com.briradex.engine.constants.Constants;
import com.briradex.engine.ui.element.Pane;
import com.briradex.engine.ui.element.Scroller;
import com.briradex.engine.ui.slides.SlideProfile;
import com.drarora.ui.fragments.GeneralFragment;
import com.drarora.ui.fragments.LineMenuFragment;
import com.drarora.ui.fragments.ProfileFragment;
import com.drarora.ui.fragments.SettingsFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The upgrade prompts (periodic popup, "Ad Free" menu item, picture upload) open the main app's store link. */
public class UpgradeLinksTest extends AppTest {

    @Test
    public void upgradePromptsOpenTheDownloadLink() {
        // earlier sessions opened 49 screens; the 50th brings the upgrade popup
        RuntimeEnvironment.getApplication().getSharedPreferences(RateTheAppTest.GENERAL_PREFS, Context.MODE_PRIVATE)
            .edit().putInt("upgradeOpenings", 49).commit();
        // The app starts only after the preference is committed, so it reads the seeded count and
        // the Settings opening below is the 50th.
        startAsMember("upgrader", 361);
        app.server().addUser("company", 362, "Teen Chat 1");

        tap(fragment(LineMenuFragment.class), "menu");
        // The second lets the menu open before its item is found and tapped by label.
        app.seconds(1);
        app.tap(menuItem("Settings"));
        // The popup sits on top of Settings, so two Backs follow: the first closes the popup, the
        // second Settings.
        app.until("the upgrade popup", 3, () -> app.isOpen(GeneralFragment.class)).seconds(1);
        assertEquals(app.engine().languageManager.getLang("POPUP_UPGRADE_1"),
            field(fragment(GeneralFragment.class), "currentMessage"));
        tap(fragment(GeneralFragment.class), "upgradeNow");
        // openedLink takes the next started activity, so the three link checks use the three store
        // launches in order.
        assertEquals(Constants.getStoreLink() + "UPGRADE_APP", openedLink());
        app.back();
        app.until("the popup closed", 3, () -> !app.isOpen(GeneralFragment.class)).seconds(1);
        app.back();
        app.until("the settings closed", 3, () -> !app.isOpen(SettingsFragment.class));

        tap(fragment(LineMenuFragment.class), "menu");
        app.seconds(1);
        // Ad Free opens the store without a popup, so the link is read straight after the tap.
        app.tap(menuItem("Ad Free"));
        assertEquals(Constants.getStoreLink() + "RIGHT_MENU", openedLink());
        app.seconds(1);

        tap(fragment(LineMenuFragment.class), "menu");
        app.seconds(1);
        Rectangle self = app.engine().initializer.getSelf().avatar.avatarDrawBounds;
        // Tapping the middle of the user's own avatar opens their own profile.
        app.tap(self.x + self.width / 2, self.y + self.height / 2);
        app.until("the own profile", 3, () -> app.isOpen(ProfileFragment.class)).seconds(1);
        Scroller scroller = field(fragment(ProfileFragment.class), "scroller");
        // The upload button is on the first slide of the scroller's first pane.
        SlideProfile profile = (SlideProfile) ((Pane) scroller.getPanes().get(0)).getSlides().get(0);
        app.tap(profile.uploadImage);
        app.until("the upload prompt", 3, () -> app.isOpen(GeneralFragment.class)).seconds(1);
        assertEquals(app.engine().languageManager.getLang("POPUP_DOWNLOAD_MAIN_APP_FOR_PIC_UPLOAD"),
            field(fragment(GeneralFragment.class), "currentMessage"));
        tap(fragment(GeneralFragment.class), "upgradeNow");
        assertEquals(Constants.getStoreLink() + "DOWNLOAD_MAIN_APP_FOR_PIC_UPLOAD", openedLink());
    }

    /**
     * Robolectric's getNextStartedActivity returns and removes the oldest launch not yet read;
     * with none left it returns null and getAction throws.
     */
    private String openedLink() {
        Intent view = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }
}
