/*
 * Checks that the review popup appears when the stored count of screen openings reaches its limit,
 * and that its yes button opens the app's store page.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.drarora.ui.fragments.LineMenuFragment;
import com.drarora.ui.fragments.ReviewFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rate-the-app popup comes after enough screens; Yes opens the store. */
public class RateTheAppTest extends AppTest {

    /** Where UserPrefs keeps its counts. */
    static final String GENERAL_PREFS = "com.drarora.chat.rooms.test.prefsGeneral";

    @Test
    public void theReviewPopupsYesOpensTheStore() {
        // earlier sessions opened 29 screens; the 30th brings the popup
        RuntimeEnvironment.getApplication().getSharedPreferences(GENERAL_PREFS, Context.MODE_PRIVATE).edit()
            .putInt("reviewOpenings", 29).commit();
        // Starting the app comes after the count is written, so the app reads 29 at start.
        startAsMember("rater", 351);
        app.server().addUser("company", 352, "Teen Chat 1");
        tap(fragment(LineMenuFragment.class), "menu");
        app.seconds(1);
        // Opening Settings from the line menu is the screen that triggers the popup.
        app.tap(menuItem("Settings"));
        app.until("the review popup", 3, () -> app.isOpen(ReviewFragment.class)).seconds(1);

        tap(fragment(ReviewFragment.class), "yep");
        // Robolectric records activities started by the app; the intent is a view of a store URI
        // built from the app's package name.
        Intent store = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName(),
            store.getDataString());
        app.until("the popup closed", 3, () -> !app.isOpen(ReviewFragment.class));
    }
}
