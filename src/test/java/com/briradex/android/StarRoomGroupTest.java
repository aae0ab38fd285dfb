/*
 * Opens the room list from the room header with two groups offered, stars Music in the favourites
 * list pane, and checks the UPDATE_FAVORITE_ROOM_GROUPS request. It must carry Music's name, true
 * and id 2. After the star, the app must fetch favourites again later in the request log. Tab3 of
 * the room list must then show exactly the groups of that reply, Music then Anime. The helpers
 * read panes by field name and map slides to their group names.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;

import com.briradex.engine.network.NetIntent;
import com.briradex.engine.ui.element.Pane;
import com.briradex.engine.ui.slides.SlideRoomGroup;
import com.drarora.ui.fragments.RoomHeaderFragment;
import com.drarora.ui.fragments.RoomListFragment;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import standin.sfs.GameServer;

/** Star a room group in the room list. */
public class StarRoomGroupTest extends AppTest {

    @Test
    public void aStarredGroupIsSentAndTheFavouritesFetchedAgainListIt() {
        startAsMember("mara", 41);
        app.server().addUser("ana", 8, "Teen Chat 1");
        // Keys end in the group's index: the keys ending in _0 describe the first group and those
        // ending in _1 the second.
        reply(NetIntent.GETTING_ROOM_GROUPS, obj(
            "rg_0", "Teen Chat", "rg_vn_0", 2, "rg_uc_0", 3, "rg_id_0", 1,
            "rg_1", "Music", "rg_vn_1", 3, "rg_uc_1", 5, "rg_id_1", 2));
        // An empty reply answers the star request.
        reply(NetIntent.UPDATE_FAVORITE_ROOM_GROUPS, obj());
        tap(fragment(RoomHeaderFragment.class), "roomLabel");
        // Waits until Music is listed with id 2 from the reply.
        app.until("Music listed", 3, () -> names(pane("favoritesListPane")).contains("Music")
            && slide(pane("favoritesListPane"), "Music").roomGroup.getId() == 2);
        app.seconds(0.5f); // the list lays out its new lines

        // Queued before the star so that the refetch that follows it gets Music and Anime.
        reply(NetIntent.GETTING_FAVORITE_ROOM_GROUPS, obj("rg_n_0", "Music", "rg_id_0", 2, "rg_n_1", "Anime", "rg_id_1", 7));
        tap(slide(pane("favoritesListPane"), "Music"), "star");

        ISFSObject params = sent(NetIntent.UPDATE_FAVORITE_ROOM_GROUPS).get(0).params;
        assertEquals("Music", params.getUtfString("rg_n"));
        assertEquals(true, params.getBool("rg_f"));
        assertEquals(2, params.getInt("rg_id").intValue());
        app.until("the favourites fetched again", 2, () -> fetchedAfterTheStar());
        tap(fragment(RoomListFragment.class), "tab3");
        app.until("the favourites tab lists what the server keeps", 2,
            () -> names(pane("roomListPane")).equals(Arrays.asList("Music", "Anime")));
    }

    private boolean fetchedAfterTheStar() {
        List<GameServer.Request> all = app.server().requests();
        // Position of the star request in the full request log.
        int star = all.indexOf(sent(NetIntent.UPDATE_FAVORITE_ROOM_GROUPS).get(0));
        List<GameServer.Request> fetches = sent(NetIntent.GETTING_FAVORITE_ROOM_GROUPS);
        // Compares the positions of the latest favourites fetch and the star, so a fetch sent
        // before the star does not count.
        return all.indexOf(fetches.get(fetches.size() - 1)) > star;
    }

    private Pane pane(String name) {
        return field(fragment(RoomListFragment.class), name);
    }

    private static List<String> names(Pane pane) {
        List<String> names = new ArrayList<String>();
        for (Object s : pane.getSlides()) {
            names.add(((SlideRoomGroup) s).roomGroup.getName());
        }
        return names;
    }

    private static SlideRoomGroup slide(Pane pane, String group) {
        for (Object s : pane.getSlides()) {
            if (((SlideRoomGroup) s).roomGroup.getName().equals(group)) {
                return (SlideRoomGroup) s;
            }
        }
        // The message names the group and what the pane holds, so a failure shows the list.
        throw new AssertionError("no group " + group + " in " + names(pane));
    }
}
