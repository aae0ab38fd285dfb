/*
 * Checks two ways the interface language changes: the first-run picker under a German device
 * locale, and Settings, Language for a logged-in member. Each test taps through the fragments with
 * the driver, then asserts translated labels and the three-letter code stored under prefLangIso in
 * UsLaPrefs.prefs.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;

import com.briradex.engine.LanguageManager;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Pane;
import com.drarora.ui.fragments.LanguagePickerFragment;
import com.drarora.ui.fragments.LanguagePickerListFragment;
import com.drarora.ui.fragments.RoomHeaderFragment;
import com.drarora.ui.fragments.SettingsFragment;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The first-run language picker on a German phone, and Settings, Language; the chosen language is shown. */
public class ChooseLanguageTest extends AccountTestBase {

    @Test
    @Config(qualifiers = "de-rDE")
    public void onAGermanPhoneTheFirstRunPickerOffersGermanAndTheStartScreenSpeaksIt() {
        startAsNewUser();
        app.until("the language picker", 3, () -> app.isOpen(LanguagePickerFragment.class));
        // Until the picker is confirmed, the start screen is still in English.
        assertEquals("Join", ((Button) field(screen(), "register")).label);

        // The picker's other-language button, under this locale, selects German, as the labels and
        // "deu" below show.
        tap(fragment(LanguagePickerFragment.class), "otherLangButton");
        tap(fragment(LanguagePickerFragment.class), "continueButton");
        app.until("the picker closed", 3, () -> !app.isOpen(LanguagePickerFragment.class));

        assertEquals("Registrieren", ((Button) field(screen(), "register")).label);
        assertEquals("Anmelden", ((Button) field(screen(), "loginExisting")).label);
        assertEquals("deu", prefs("UsLaPrefs.prefs").getString("prefLangIso", null));
    }

    @Test
    public void aMemberPicksSpanishInSettings() {
        startAsMember("yara", 68);
        app.server().addUser("zoe", 69, "Teen Chat 1");
        openFromMenu("Settings");
        app.until("settings", 3, () -> app.isOpen(SettingsFragment.class));
        // One second lets the settings fragment finish opening before its language row is tapped.
        app.seconds(1);
        tapSetting((Pane) field(fragment(SettingsFragment.class), "general"), "LANGUAGE");
        app.until("the language list", 3, () -> app.isOpen(LanguagePickerListFragment.class));
        app.seconds(1);

        LanguagePickerListFragment picker = fragment(LanguagePickerListFragment.class);
        List<LanguageManager.Language> languages = field(picker, "languages");
        List<Button> boxes = field(picker, "langCheckboxes");
        // The checkbox list runs parallel to the languages list, so Spanish's index picks its box;
        // if Spanish were absent, indexOf gives -1 and get throws.
        app.tap(boxes.get(languages.indexOf(LanguageManager.Language.SPANISH)));
        tap(picker, "yep");

        assertEquals("¡Idioma actualizado!", app.alert());
        assertEquals("Tablero", ((Button) field(fragment(RoomHeaderFragment.class), "wallTab")).label);
        // Stored as a three-letter code, like "deu" in the first test.
        assertEquals("spa", prefs("UsLaPrefs.prefs").getString("prefLangIso", null));
    }
}
