package com.briradex.android;

import com.briradex.android.util.IabHelper;
import com.briradex.engine.network.NetIntent;
import com.briradex.engine.ui.base.FragmentBase;
import com.briradex.engine.ui.base.ScreenBase;
import com.briradex.engine.input.InputField;
import com.briradex.engine.ui.element.Button;
import com.drarora.ui.fragments.LineMenuFragment;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.services.AdWordsStandin;
import standin.services.AdmStandin;
import standin.services.AdsStandin;
import standin.services.AnalyticsStandin;
import standin.services.FacebookStandin;
import standin.services.GcmStandin;
import standin.sfs.GameServer;

/** Base of the tests: every test starts the app through {@link AppDriver} with the stand-ins fresh. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected AppDriver app;

    @Before
    public void resetStandins() {
        FacebookStandin.reset();
        AdsStandin.reset();
        AnalyticsStandin.reset();
        GcmStandin.reset();
        AdmStandin.reset();
        AdWordsStandin.reset();
        IabHelper.ownForTest(null);
    }

    /** Starts the app as a new user and waits for the start screen. */
    protected AppDriver startAsNewUser() {
        app = AppDriver.start();
        // 30 s is at least 900 frames and 30 real seconds.
        return app.until("the start screen", 30, () -> "LoginMainGroup".equals(app.screenName()));
    }

    /**
     * Starts the app as a returning member whose e-mail account credentials an earlier sign-up or login kept,
     * and waits for the chat room.
     */
    protected AppDriver startAsMember(String username, int id) {
        // Member passwords in these tests are "pw-" plus the name, for example "pw-mara".
        keepCredentials(username, "pw-" + username, id);
        app = AppDriver.start();
        return app.until("home", 30, () -> "HomeGroup".equals(app.screenName()));
    }

    /** What ConnectionManager.persistCredentials keeps for an e-mail account. */
    protected static void keepCredentials(String username, String password, int id) {
        // commit writes before returning, so the app reads these values when it starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.briradex.authPrefs", Context.MODE_PRIVATE).edit()
            .putString("un", username).putString("pw", password).putInt("id", id)
            .putString("facebook_id", "default").commit();
    }

    /** Every request of that kind the app sent to the server stand-in, oldest first. */
    protected List<GameServer.Request> sent(NetIntent intent) {
        return app.server().requests(intent.getCmd());
    }

    /** The server stand-in answers every later request of that kind with the reply. */
    protected void reply(NetIntent intent, ISFSObject reply) {
        // The reply must be set before the action that sends the request.
        app.server().answer(intent.getCmd(), reply);
    }

    /** The open fragment of that type; fails when none is open. */
    protected <T extends FragmentBase> T fragment(Class<T> type) {
        for (FragmentBase f : app.engine().fragmentManager.getOpenFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not open: " + app.fragmentNames());
    }

    /** The current screen. */
    protected ScreenBase screen() {
        return app.engine().state.getScreen();
    }

    /** A field of the app's own objects (a button, a list, a flag), read as the code holds it. */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) {
        // Walks up the class chain, so inherited private fields are found; a subclass's field
        // shadows a superclass field of the same name.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                continue;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        // No class in the chain declares that name.
        throw new AssertionError("no field " + name + " in " + owner.getClass().getName());
    }

    /** Taps the button that the owner holds in that field. */
    protected AppDriver tap(Object owner, String buttonField) {
        Button button = field(owner, buttonField);
        return app.tap(button);
    }

    /**
     * Waits while the interstitial ad overlay covers the screen: every fifteenth fragment opened with the popup
     * check shows it, and it takes no touches for 2.5 s (TransitionManager.checkInterstitialShow).
     */
    protected AppDriver adGone() {
        // 4 s covers the overlay's 2.5 s with room to spare.
        return app.until("the ad overlay gone", 4, () -> !app.engine().transitionManager.showingInterstitialScreen);
    }

    /** Taps an input field, which takes the keyboard, and writes the text as the soft keyboard does. */
    protected AppDriver typeInto(InputField field, String text) {
        // The overlay takes no touches, so tapping while it is up would miss the field.
        adGone();
        app.tap(field.getBounds());
        return app.setText(text);
    }

    protected AppDriver typeInto(Object owner, String inputField, String text) {
        return typeInto(AppTest.<InputField>field(owner, inputField), text);
    }

    /** The side menu's item with that label. */
    protected Button menuItem(String label) {
        List<Button> items = field(app.engine().rightFragment, "menuList");
        for (Button item : items) {
            if (item.label.equals(label)) {
                return item;
            }
        }
        throw new AssertionError("no side menu item " + label);
    }

    /** Opens the side menu with its icon and taps the item with that label. */
    protected void openFromMenu(String label) {
        adGone();
        tap(fragment(LineMenuFragment.class), "menu");
        // The menu gets a second to open before its item is tapped.
        app.seconds(1);
        app.tap(menuItem(label));
        app.seconds(1);
        adGone();
    }

    /** An SFSObject from key/value pairs: Integer, Long, Boolean and String values. */
    protected static ISFSObject obj(Object... keysAndValues) {
        ISFSObject o = new SFSObject();
        // Pairs are read key first, then value. An odd count throws, and a key that is not a
        // String fails its cast. Any other value, null included, is cast to String.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String key = (String) keysAndValues[i];
            Object v = keysAndValues[i + 1];
            if (v instanceof Integer) {
                o.putInt(key, (Integer) v);
            } else if (v instanceof Long) {
                o.putLong(key, (Long) v);
            } else if (v instanceof Boolean) {
                o.putBool(key, (Boolean) v);
            } else {
                o.putUtfString(key, (String) v);
            }
        }
        return o;
    }
}
