/*
 * Launches the app from a board link delivered as an Android VIEW intent. It first checks that the
 * package manager routes the intent to MainActivity, then adds the App Links extras bundle.
 * openLink scripts the server with room groups, the tile and its two posts, then waits until the
 * Boards screen shows them. Each test reads the first posts request to see which board, tile and
 * post ids the link passed on, and what the wall manager put in focus.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.briradex.engine.network.NetIntent;
import com.briradex.engine.ui.base.SlideBase;
import com.briradex.engine.ui.element.Pane;
import com.briradex.engine.ui.slides.SlideWallPost;
import com.drarora.ui.fragments.WallOverviewFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.sfs.GameServer;

/**
 * A board link shared from the app ("...?cgdl=fb-wid.N-tid.N[-pid.N]-chat") opens that tile or post. The link
 * arrives as Facebook's App Links hand it over: the link as the intent's data, with the "al_applink_data" extras.
 */
public class OpenABoardLinkTest extends AppTest {

    /**
     * These match the ids in the links: wid 7, tid 100 and pid 500.
     */
    private static final int MUSIC = 7;
    private static final int TILE = 100;
    private static final int POST = 500;

    /**
     * Launches the app from the link, as the package manager resolves a VIEW of it, for a returning member whose
     * server knows the boards and the tile.
     */
    private void openLink(String link) {
        // The member's login is stored before launch, so the app starts as this returning member.
        keepCredentials("mara", "pw-mara", 41);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // MATCH_DEFAULT_ONLY only resolves activities that take the default category, as a
        // browser's VIEW would.
        ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager()
            .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        assertNotNull("the package manager resolves a VIEW of " + link, resolved);
        assertEquals(MainActivity.class.getName(), resolved.activityInfo.name);
        // Pins the intent to the resolved activity so the driver starts exactly that one.
        intent.setClassName(resolved.activityInfo.packageName, resolved.activityInfo.name);
        Bundle appLinkData = new Bundle();
        appLinkData.putString("target_url", link);
        appLinkData.putString("version", "1.0");
        intent.putExtra("al_applink_data", appLinkData);
        // The driver is started from this intent, and the field is replaced with it.
        app = AppDriver.start(intent, null);
        app.server().addUser("buddy", 77, "Teen Chat 1");
        // Of the two room groups, the one with id 7 is named "Music", so a link for wid 7 must
        // focus "Music".
        reply(NetIntent.GETTING_ROOM_GROUPS, obj("success", true,
            "rg_0", "Teen Chat", "rg_vn_0", 2, "rg_uc_0", 30, "rg_id_0", 6, "rg_tp_0", "chat",
            "rg_1", "Music", "rg_vn_1", 1, "rg_uc_1", 12, "rg_id_1", MUSIC, "rg_tp_1", "chat"));
        // The thread list for board 7 holds only tile 100, titled "Best songs of the week".
        reply(NetIntent.GETTING_BASIC_THREAD, obj("success", true, "wall_id", MUSIC,
            "thread_id_0", TILE, "t_o_id_0", 0, "name_0", "Best songs of the week", "cntnt_0", "Post yours",
            "l_c_0", 4, "p_c_0", 2, "cr_t_0", 1000L, "im_pa_0", "", "col_0", "f340aa",
            "av_cr_0", "generic/generic3", "un_cr_0", "maker", "uid_c_0", 500));
        // The tile's posts are 499 and 500, so post 500 is the second of the two, the one the post
        // link names.
        reply(NetIntent.GETTING_TOP_THREAD_POSTS, obj("success", true, "wall_id", MUSIC, "thread_id", TILE,
            "max_reached", true,
            "post_id_0", POST - 1, "p_o_id_0", 0, "content_0", "Song one", "l_c_0", 0, "rc_0", 0, "cr_t_0", 1000L,
            "im_pa_0", "", "av_cr_0", "generic/generic4", "un_cr_0", "amy", "uid_c_0", 78,
            "post_id_1", POST, "p_o_id_1", 1, "content_1", "Song two", "l_c_1", 2, "rc_1", 0, "cr_t_1", 1000L,
            "im_pa_1", "", "av_cr_1", "generic/generic4", "un_cr_1", "ben", "uid_c_1", 79));
        // The wait is up to 30 seconds because the launch, login and board loading all come before
        // the check passes.
        app.until("the tile on the Boards screen", 30, () -> "WallGroup".equals(app.screenName())
            && postsShown().size() == 2 && "Best songs of the week".equals(tileTitle()));
    }

    private String tileTitle() {
        return field(field(fragment(WallOverviewFragment.class), "threadLabel"), "content");
    }

    private List<String> postsShown() {
        Pane posts = field(fragment(WallOverviewFragment.class), "postsPane");
        List<String> shown = new ArrayList<String>();
        for (SlideBase slide : posts.slideBases) {
            shown.add(((SlideWallPost) slide).post.getContent());
        }
        return shown;
    }

    @Test
    public void aPostLinkOpensItsTileAtThatPost() {
        openLink("http://messenger.example/?cgdl=fb-wid.7-tid.100-pid.500-chat");

        // The first posts request must carry the link's ids: rg_id 7, th_id 100 and po_id 500.
        GameServer.Request asked = sent(NetIntent.GETTING_TOP_THREAD_POSTS).get(0);
        assertEquals(MUSIC, (int) asked.params.getInt("rg_id"));
        assertEquals(TILE, (int) asked.params.getInt("th_id"));
        assertEquals(POST, (int) asked.params.getInt("po_id"));
        assertEquals(POST, app.engine().wallManager.getFocusWallPost().getId());
        assertEquals("Music", app.engine().wallManager.getFocusRoomGroup().getName());
    }

    @Test
    public void aTileLinkOpensTheTile() {
        openLink("http://messenger.example/?cgdl=fb-wid.7-tid.100-chat");

        GameServer.Request asked = sent(NetIntent.GETTING_TOP_THREAD_POSTS).get(0);
        assertEquals(TILE, (int) asked.params.getInt("th_id"));
        // Without a pid segment, the request carries no po_id key at all.
        assertFalse(asked.params.containsKey("po_id"));
        assertEquals(TILE, app.engine().wallManager.getFocusWallThread().getId());
        // The tile link still shows both posts in server order.
        assertEquals("[Song one, Song two]", postsShown().toString());
    }
}
