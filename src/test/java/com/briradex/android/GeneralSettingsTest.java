/*
 * Drives the settings screen through the app driver and reads widget state by field name. The
 * first test checks that the first three general slides start ticked, taps all three off, turns
 * the second back on, pauses, then restarts as the same member and expects that on/off pattern to
 * survive. The second test drags the general pane until its fifth slide is on screen and taps it
 * to open the rules. It closes them with back, then switches to the third tab and taps the second
 * slide of the other pane to open the licences text. openSettings must run before general() or
 * toggles(), since both read the open SettingsFragment.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.briradex.engine.ui.base.SlideBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Label;
import com.briradex.engine.ui.element.Pane;
import com.drarora.ui.fragments.GeneralFragment;
import com.drarora.ui.fragments.SettingsFragment;
import com.drarora.ui.fragments.WallContentAgreementFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Music, vibration and sound effects toggles kept across restarts; Rules; Licences. */
public class GeneralSettingsTest extends AppTest {

    @Test
    public void musicVibrationAndSoundChoicesAreKeptAcrossRestarts() {
        startAsMember("tuner", 341);
        openSettings();
        assertEquals(Arrays.asList(true, true, true), toggles());
        for (int i = 0; i < 3; i++) {
            // The tap goes to the slide's checkButton field, so the flip happens as a user's tap
            // would, not by setting isChecked directly.
            app.tap((Button) field(general().getSlides().get(i), "checkButton"));
        }
        assertEquals(Arrays.asList(false, false, false), toggles());
        // Turning only the second slide back on gives the mixed pattern false, true, false. A
        // restart that reset every toggle, or that lost just one value, fails the check below
        // either way.
        app.tap((Button) field(general().getSlides().get(1), "checkButton"));
        // The restart below must find the choices as they stood at this pause.
        app.pause();

        startAsMember("tuner", 341);
        openSettings();
        assertEquals(Arrays.asList(false, true, false), toggles());
    }

    @Test
    public void rulesAndLicencesOpenFromSettings() {
        startAsMember("reader", 343);
        openSettings();
        SlideBase rules = general().getSlides().get(4);
        // A drag from y=40 down to y=160 in eight steps of 15 pixels, one frame each (40 + 15 * 8
        // = 160), scrolls the pane so the Rules slide at index 4 ends with drawBounds.y above 0.
        app.touch(MotionEvent.ACTION_DOWN, 100, 40);
        app.frames(2);
        for (int k = 1; k <= 8; k++) {
            app.touch(MotionEvent.ACTION_MOVE, 100, 40 + 15 * k);
            app.frames(1);
        }
        app.touch(MotionEvent.ACTION_UP, 100, 160);
        app.seconds(1);
        assertTrue("the Rules line scrolled into view: " + rules.drawBounds, rules.drawBounds.y > 0);
        // The tap point follows drawBounds wherever the scroll left the row. For example, x=0,
        // width=300, y=200, height=60 give the point (100, 230).
        app.tap(rules.drawBounds.x + rules.drawBounds.width / 3, rules.drawBounds.y + rules.drawBounds.height / 2);
        app.until("the rules", 3, () -> app.isOpen(WallContentAgreementFragment.class));
        Label title = field(fragment(WallContentAgreementFragment.class), "theseAreTheRules");
        assertEquals(app.engine().languageManager.getLang("PREF_RULES"), field(title, "content"));
        app.back();
        app.until("the rules closed", 3, () -> !app.isOpen(WallContentAgreementFragment.class));

        // tab3 switches SettingsFragment to the pane held in its other field, whose second slide
        // opens the licences.
        tap(fragment(SettingsFragment.class), "tab3");
        app.seconds(1);
        Pane other = field(fragment(SettingsFragment.class), "other");
        SlideBase licences = other.getSlides().get(1);
        app.tap(licences.drawBounds.x + licences.drawBounds.width / 3, licences.drawBounds.y + licences.drawBounds.height / 2);
        app.until("the licences", 3, () -> app.isOpen(GeneralFragment.class));
        String text = field(fragment(GeneralFragment.class), "currentMessage");
        // The licences text is checked only for two library names, not in full.
        assertTrue(text, text.contains("LIBGDX") && text.contains("twemoji"));
    }

    private void openSettings() {
        app.server().addUser("company", 340, "Teen Chat 1");
        openFromMenu("Settings");
        // After the fragment opens, the test waits one more second before any slide is read or
        // tapped.
        app.until("the settings", 5, () -> app.isOpen(SettingsFragment.class)).seconds(1);
    }

    private Pane general() {
        return field(fragment(SettingsFragment.class), "general");
    }

    /** The ticks of music, vibration and sound effects as the settings show them. */
    private List<Boolean> toggles() {
        List<Boolean> shown = new ArrayList<Boolean>();
        for (int i = 0; i < 3; i++) {
            // Reads isChecked straight from each slide, so the list reflects what the widgets show
            // rather than any stored preference.
            shown.add((Boolean) field(general().getSlides().get(i), "isChecked"));
        }
        return shown;
    }
}
