/*
 * Drives the room stage. A tap a quarter across and three quarters along the stage must send x and
 * y user variables as those fractions, and the avatar must then walk to the tapped point. A person
 * added to or removed from the room on the server must appear in, or vanish from, both the room's
 * user ids and the header count.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.briradex.engine.orm.UserCG;
import com.drarora.ui.fragments.RoomHeaderFragment;
import com.drarora.ui.screens.HomeGroup;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

import sfs2x.client.entities.variables.UserVariable;

/** Tap the stage; people come and go. */
public class MoveOnStageTest extends AppTest {

    @Test
    public void aTapOnTheStageMovesOnesAvatarThereAndPeopleComingAndGoingShowInTheRoomAndItsCount() {
        startAsMember("mara", 41);
        HomeGroup home = (HomeGroup) screen();
        Rectangle stage = home.getHomeStage().getBounds();
        // The tap lands at 0.25 of the width and 0.75 of the height from the stage's corner, and
        // the sent variables must echo those fractions.
        float x = stage.x + stage.width * 0.25f;
        float y = stage.y + stage.height * 0.75f;

        app.tap(x, y);

        List<UserVariable> vars = app.server().last("uservars").vars;
        assertEquals("x", vars.get(0).getName());
        assertEquals(0.25, vars.get(0).getDoubleValue(), 0.01);
        assertEquals("y", vars.get(1).getName());
        assertEquals(0.75, vars.get(1).getDoubleValue(), 0.01);
        Vector2 pos = field(app.engine().initializer.getSelf().avatar, "pos");
        // pos is polled live, and any distance under 3 units from the tapped point counts as
        // arrived.
        app.until("one's avatar reaches the spot", 10, () -> pos.dst(x, y) < 3);

        app.server().addUser("zed", 7, "Teen Chat 1");
        // The header shows the room name, then users over 50; zed joining raises the count from 1
        // to 2.
        app.until("zed in the room and counted", 3, () -> ids().contains(7) && header().equals("Teen Chat 1 2/50"));
        assertEquals(new TreeSet<Integer>(Arrays.asList(7, 41)), ids());

        app.server().removeUser("zed");
        app.until("zed gone and the count back", 5, () -> !ids().contains(7) && header().equals("Teen Chat 1 1/50"));
        assertEquals(new TreeSet<Integer>(Arrays.asList(41)), ids());
    }

    /**
     * A TreeSet makes the comparison ignore order and duplicates.
     */
    private Set<Integer> ids() {
        Set<Integer> ids = new TreeSet<Integer>();
        for (UserCG user : app.engine().roomManager.getCurrentRoom().getUsers()) {
            ids.add(user.id);
        }
        return ids;
    }

    private String header() {
        return field(fragment(RoomHeaderFragment.class), "currentLabel");
    }
}
