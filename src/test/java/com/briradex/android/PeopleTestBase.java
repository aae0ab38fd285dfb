package com.briradex.android;

import com.briradex.engine.network.NetIntent;
import com.briradex.engine.orm.UserCG;
import com.briradex.engine.ui.base.SlideBase;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/** Steps shared by the tests of the people jobs: someone in the room, the side menu, list rows. */
abstract class PeopleTestBase extends AppTest {

    private final Map<Integer, String> names = new HashMap<Integer, String>();

    /**
     * Another person joins one's room and walks to the side of the stage away from one's own avatar (whose
     * spot the app picks at random); the server answers the app's avatar-info requests for them. Returns them
     * once their avatar stands there.
     */
    protected UserCG someoneInTheRoom(String name, int uid) {
        // The map outlives each call, so the handler below answers for everyone added so far and
        // returns null for any other uid.
        names.put(uid, name);
        app.server().answer(NetIntent.GETTING_AVATAR_INFO.getCmd(), new Function<ISFSObject, ISFSObject>() {
            @Override
            public ISFSObject apply(ISFSObject request) {
                String un = names.get(request.getInt("user_id"));
                return un == null ? null : obj("success", true, "user_id", request.getInt("user_id"), "un", un,
                    "avatar_path", "generic/generic3");
            }
        });
        app.server().addUser(name, uid, app.engine().roomManager.getCurrentRoom().getName());
        double myX = app.server().mySelf().getVariable("x").getDoubleValue();
        double myY = app.server().mySelf().getVariable("y").getDoubleValue();
        // Sends them to the opposite quarter from one's own avatar: standing at (0.3, 0.7) sends
        // them to (0.85, 0.2), so a tap on them can't land on oneself.
        app.server().moveUser(name, myX < 0.5 ? 0.85 : 0.15, myY < 0.5 ? 0.8 : 0.2);
        final UserCG user = app.engine().initializer.getUser(uid);
        // Waits until the room lists them, their avatar exists and it carries their name.
        app.until(name + " on the stage", 5, () -> app.engine().roomManager.getCurrentRoom().getUsers().contains(user)
            && user.avatar != null && name.equals(user.username));
        app.seconds(3);
        return user;
    }

    /** Taps the middle of the person's avatar as the stage draws it. */
    protected void tapAvatar(UserCG user) {
        app.tap(user.avatar.avatarBounds);
        app.seconds(0.5f);
        adGone();
    }

    /** Taps the button the owner holds in that field, then waits out an interstitial ad if one showed. */
    @Override
    protected AppDriver tap(Object owner, String buttonField) {
        super.tap(owner, buttonField);
        return adGone();
    }

    /** Taps the middle of a row of a list. */
    protected void tapRow(SlideBase row) {
        app.tap(row.drawBounds);
        app.seconds(0.5f);
        adGone();
    }

    protected String lang(String key) {
        return app.engine().languageManager.getLang(key);
    }
}
