package com.briradex.android;

import com.briradex.engine.input.InputField;
import com.briradex.engine.ui.base.SlideBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Pane;
import com.drarora.ui.fragments.LineMenuFragment;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** What the start, account and sign-in tests share: typing into a screen's fields, the side menu, the stores. */
public abstract class AccountTestBase extends AppTest {

    /** Taps the owner's input field and writes the text, as the soft keyboard does. */
    protected void typeInto(Object owner, String inputField, String text) {
        InputField f = field(owner, inputField);
        app.tap(f.getBounds().x + f.getBounds().width / 2, f.getBounds().y + f.getBounds().height / 2);
        app.setText(text);
    }

    /** Opens the side menu with its icon and taps the item with that label. */
    protected void openFromMenu(String label) {
        tap(fragment(LineMenuFragment.class), "menu");
        app.seconds(1);
        List<Button> items = field(app.engine().rightFragment, "menuList");
        for (Button item : items) {
            if (item.label.equals(label)) {
                app.tap(item);
                return;
            }
        }
        throw new AssertionError("no menu item " + label);
    }

    /** Taps the line of a settings pane that shows the setting of that PrefType name. */
    protected void tapSetting(Pane pane, String prefType) {
        for (SlideBase line : pane.getSlides()) {
            if (prefType.equals(String.valueOf((Object) field(line, "type")))) {
                app.tap(line.drawBounds.x + line.drawBounds.width / 2, line.drawBounds.y + line.drawBounds.height / 2);
                return;
            }
        }
        throw new AssertionError("no setting " + prefType);
    }

    protected AppDriver untilScreen(String screen, float maxSeconds) {
        return app.until(screen, maxSeconds, () -> screen.equals(app.screenName()));
    }

    /** What ConnectionManager keeps of the account ("com.briradex.authPrefs"). */
    protected static SharedPreferences authPrefs() {
        return prefs("com.briradex.authPrefs");
    }

    protected static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
