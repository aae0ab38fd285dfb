package com.briradex.android;

import com.briradex.engine.ui.base.SlideBase;
import com.briradex.engine.ui.element.Pane;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

/** What the start, account and sign-in tests share: typing into a screen's fields, the side menu, the stores. */
public abstract class AccountTestBase extends AppTest {

    /** Taps the line of a settings pane that shows the setting of that PrefType name. */
    protected void tapSetting(Pane pane, String prefType) {
        for (SlideBase line : pane.getSlides()) {
            // The cast picks valueOf(Object); without it the generic field() may be inferred as
            // char[] and fail its cast.
            if (prefType.equals(String.valueOf((Object) field(line, "type")))) {
                app.tap(line.drawBounds);
                return;
            }
        }
        // Reached only when no line of the pane carries that type.
        throw new AssertionError("no setting " + prefType);
    }

    /**
     * Waits, frame by frame, until the current screen's class has exactly that simple name.
     */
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
