/*
 * Counts plays of the room-entry sound through the Robolectric shadow of its SoundPool. There must
 * be one play when ana joins. After the third general Settings slide is unchecked, there must be
 * no new play when bo joins, though the room then holds three users.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;

import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Pane;
import com.drarora.AssetProvider;
import com.drarora.ui.fragments.SettingsFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;

import standin.device.ShadowSoundPoolStandin;

/** Sound effects: someone entering the room is heard, and nothing plays once Sound effects is off in Settings. */
public class SoundEffectsTest extends AppTest {

    @Test
    public void someoneEnteringTheRoomIsHeardUntilSoundEffectsAreSwitchedOff() {
        startAsMember("mara", 41);
        AssetProvider assets = app.engine().game.assetProvider;
        // The shadow records every sound id played on this pool, so plays of the entry sound are
        // counted by its soundId.
        ShadowSoundPoolStandin speaker = Shadow.extract(field(assets.someoneEntersRoom, "soundPool"));
        int enters = field(assets.someoneEntersRoom, "soundId");

        app.server().addUser("ana", 8, "Teen Chat 1");
        app.seconds(1);
        assertEquals(1, Collections.frequency(speaker.played(), enters));

        openFromMenu("Settings");
        app.until("the settings", 5, () -> app.isOpen(SettingsFragment.class)).seconds(1);
        Pane general = field(fragment(SettingsFragment.class), "general");
        // Slide 2 of the general pane is the switch this test turns off; tapping its checkButton
        // must leave it unchecked.
        app.tap((Button) field(general.getSlides().get(2), "checkButton"));
        assertEquals(false, field(general.getSlides().get(2), "isChecked"));
        app.back();
        app.until("the settings closed", 3, () -> !app.isOpen(SettingsFragment.class));
        // Copied so that later plays cannot change the snapshot; the list must stay equal after bo
        // enters.
        List<Integer> before = new ArrayList<Integer>(speaker.played());

        app.server().addUser("bo", 9, "Teen Chat 1");
        app.seconds(1);
        // Proves bo did enter, so the silence comes from the setting and not from a missed join.
        assertEquals(3, app.engine().roomManager.getCurrentRoom().getUserCount(true));
        assertEquals(before, speaker.played());
    }
}
