package com.briradex.android;

import com.briradex.engine.network.NetIntent;
import com.briradex.engine.ui.element.CardTable;
import com.briradex.engine.ui.element.Pane;
import com.briradex.engine.ui.element.ThreadCard;
import com.drarora.ui.fragments.RoomHeaderFragment;
import com.drarora.ui.fragments.WallContentAgreementFragment;
import com.drarora.ui.fragments.WallOverviewFragment;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * What the board tests share: a member in "Teen Chat 1" whose server lists the boards "Teen Chat" (id 7) and
 * "Music" (id 8), and the server's data for tiles, posts and replies in the keys WallManager reads.
 */
public abstract class BoardTestBase extends AppTest {

    /**
     * These ids match "rg_id_" in the room-group message below. ME is the member's uid, used for
     * their own tiles and posts.
     */
    static final int TEEN_CHAT = 7;
    static final int MUSIC = 8;
    static final int ME = 41;

    /**
     * Starts as the member and taps the Board tab. The app asked for the board lists at login, before a test can
     * register replies, so the server's answers arrive as messages of the same commands. Someone else in the room
     * keeps the "no one here" popup shut.
     */
    protected WallOverviewFragment openBoard(int tileCount) {
        startWithBoards();
        // The tile handler must be registered before the tab is tapped, or the first page request
        // goes unanswered.
        answerTiles(tileCount);
        return tapBoardTab();
    }

    protected void startWithBoards() {
        startAsMember("mara", ME);
        app.server().addUser("buddy", 77, "Teen Chat 1");
        // Each "_0" or "_1" key suffix describes one board.
        app.server().push(NetIntent.GETTING_ROOM_GROUPS.getCmd(), obj("success", true,
            "rg_0", "Teen Chat", "rg_vn_0", 2, "rg_uc_0", 30, "rg_id_0", TEEN_CHAT, "rg_tp_0", "chat",
            "rg_1", "Music", "rg_vn_1", 1, "rg_uc_1", 12, "rg_id_1", MUSIC, "rg_tp_1", "chat"));
        // "Music" is the only liked board, which BrowseBoardTest later picks from the board menu.
        app.server().push(NetIntent.GETTING_FAVORITE_ROOM_GROUPS.getCmd(),
            obj("success", true, "rg_n_0", "Music", "rg_id_0", MUSIC));
    }

    protected WallOverviewFragment tapBoardTab() {
        tap(fragment(RoomHeaderFragment.class), "wallTab");
        // Waits for the screen and at least one shown card, then gives the table a second to
        // settle.
        app.until("the board", 10, () -> "WallGroup".equals(app.screenName()) && !cards().isEmpty());
        app.seconds(1);
        return fragment(WallOverviewFragment.class);
    }

    /** The server answers each tile page of a board with its share of tileCount tiles, named for board and order. */
    private void answerTiles(final int tileCount) {
        app.server().answer(NetIntent.GETTING_TOP_WALL_THREADS.getCmd(), new Function<ISFSObject, ISFSObject>() {
            @Override
            public ISFSObject apply(ISFSObject request) {
                int board = request.getInt("rg_id");
                // Clamps the page to the tiles that exist. For example, with tileCount 12, a
                // request for p_s 0 to p_e 9 gets tiles 0 to 8 with max_reached false. The next
                // request, p_s 9 to p_e 18, gets tiles 9 to 11 with max_reached true.
                int end = Math.min(request.getInt("p_e"), tileCount);
                ISFSObject page = obj("success", true, "wall_id", board, "max_reached", end >= tileCount);
                // Keys are numbered from 0 within the reply (i), while "t_o_id" carries the tile's
                // place on the board (order).
                for (int order = request.getInt("p_s"), i = 0; order < end; order++, i++) {
                    // Board 7, order 3 gives id 703 and the name "Tile 7-3". Ids stay unique
                    // across boards only while tileCount is at most 100.
                    tile(page, i, board * 100 + order, order, "Tile " + board + "-" + order, 500, "maker", 3);
                }
                return page;
            }
        });
    }

    /** Tile i of a reply, in the keys WallManager.onDispatchedThreads reads. */
    static void tile(ISFSObject o, int i, int id, int order, String name, int uid, String un, int likes) {
        // These key names must match what the app reads. The content is the name plus " text".
        o.putInt("thread_id_" + i, id);
        o.putInt("t_o_id_" + i, order);
        o.putUtfString("name_" + i, name);
        o.putUtfString("cntnt_" + i, name + " text");
        o.putInt("l_c_" + i, likes);
        o.putInt("p_c_" + i, 2);
        o.putLong("cr_t_" + i, 1000L);
        o.putUtfString("im_pa_" + i, "");
        o.putUtfString("col_" + i, "f340aa");
        o.putUtfString("av_cr_" + i, "generic/generic3");
        o.putUtfString("un_cr_" + i, un);
        o.putInt("uid_c_" + i, uid);
    }

    /** Post i of a reply, in the keys WallManager.onDispatchedPosts reads. */
    static void post(ISFSObject o, int i, int id, int order, String content, int replies, int uid, String un) {
        // Posts use the same like, time, image, avatar, name and uid keys as tiles.
        o.putInt("post_id_" + i, id);
        o.putInt("p_o_id_" + i, order);
        o.putUtfString("content_" + i, content);
        o.putInt("l_c_" + i, 1);
        o.putInt("rc_" + i, replies);
        o.putLong("cr_t_" + i, 1000L);
        o.putUtfString("im_pa_" + i, "");
        o.putUtfString("av_cr_" + i, "generic/generic4");
        o.putUtfString("un_cr_" + i, un);
        o.putInt("uid_c_" + i, uid);
    }

    /** Reply i to a post, in the keys WallPost.onDispatchedResponses reads. */
    static void response(ISFSObject o, int i, int id, String content, int uid, String un) {
        o.putInt("resp_id_" + i, id);
        o.putUtfString("content_" + i, content);
        o.putInt("l_c_" + i, 0);
        o.putBool("fav_" + i, false);
        o.putLong("cr_t_" + i, 1000L);
        o.putUtfString("im_pa_" + i, "");
        o.putUtfString("av_cr_" + i, "generic/generic5");
        o.putUtfString("un_cr_" + i, un);
        o.putInt("uid_c_" + i, uid);
    }

    /** The tiles the board's card table shows now. */
    protected List<ThreadCard> cards() {
        // Reads the private fields "wallThreadTable" and "cards". The table also holds inactive
        // cards and cards without a thread, and those are not counted as shown.
        CardTable table = field(fragment(WallOverviewFragment.class), "wallThreadTable");
        List<ThreadCard> shown = new ArrayList<ThreadCard>();
        for (ThreadCard c : AppTest.<List<ThreadCard>>field(table, "cards")) {
            if (c.isActive() && c.thread != null) {
                shown.add(c);
            }
        }
        return shown;
    }

    protected List<String> tileNames() {
        List<String> names = new ArrayList<String>();
        for (ThreadCard c : cards()) {
            names.add(c.thread.getName());
        }
        return names;
    }

    protected ThreadCard card(String name) {
        for (ThreadCard c : cards()) {
            if (c.thread.getName().equals(name)) {
                return c;
            }
        }
        // The failure lists the names that are shown, to tell a missing tile from a misnamed one.
        throw new AssertionError("no tile " + name + " in " + tileNames());
    }

    /** Taps the tile and waits until its posts are laid out; returns the pane that lists them. */
    protected Pane openTile(WallOverviewFragment wall, String name, final int postCount) {
        ThreadCard tile = card(name);
        app.tap(tile.bounds.x + tile.bounds.width / 2, tile.bounds.y + tile.bounds.height / 2);
        final Pane pane = field(wall, "postsPane");
        // postCount must equal the number of slides the pane will hold, or this waits five seconds
        // and fails.
        app.until("the posts of " + name, 5, () -> pane.slideBases.size() == postCount);
        app.seconds(1);
        return pane;
    }

    /** Ticks the four content rules and agrees. */
    protected void agreeToTheRules() {
        app.until("the content rules", 5, () -> app.isOpen(WallContentAgreementFragment.class));
        WallContentAgreementFragment rules = fragment(WallContentAgreementFragment.class);
        // All four boxes are ticked before agreeing. "yep" alone is refused with an alert.
        for (String rule : new String[] {"checkExplicit", "checkRude", "checkUnderage", "checkSpam"}) {
            tap(rules, rule);
        }
        tap(rules, "yep");
    }
}
