/*
 * Opens another member's profile from their avatar popup and checks the about text and counts from
 * the profile answer. It then likes them and checks both the request sent and the refreshed count,
 * and finally opens the tiles tab and checks the tile names shown. The profile answer is a lambda
 * that reads a one-element array, so changing likes[0] changes what later profile requests get.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;

import com.briradex.engine.network.NetIntent;
import com.briradex.engine.orm.UserCG;
import com.briradex.engine.ui.element.CardTable;
import com.briradex.engine.ui.element.Pane;
import com.briradex.engine.ui.element.ThreadCard;
import com.briradex.engine.ui.slides.SlideProfile;
import com.drarora.ui.fragments.AvatarPopupFragment;
import com.drarora.ui.fragments.ProfileFragment;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Someone's profile shows their about text, likes, friends and tiles; one likes them. */
public class ViewAProfileTest extends PeopleTestBase {

    @Test
    public void theProfileShowsAboutLikesAndTilesAndALikeIsSentAndCounted() {
        startAsMember("mara", 41);
        UserCG zed = someoneInTheRoom("zed", 7);
        // An array, so that the lambda can read a value the test changes later.
        final int[] likes = {4};
        app.server().answer(NetIntent.GETTING_PROFILE_INFO.getCmd(), request -> obj("success", true, "user_id", 7,
            "un", "zed", "avatar_path", "generic/generic3", "about", "I like trains", "likes_count", likes[0],
            "friend_count", 12));
        tapAvatar(zed);
        tap(fragment(AvatarPopupFragment.class), "viewProfile");
        app.seconds(1);

        ProfileFragment profile = fragment(ProfileFragment.class);
        SlideProfile slide = (SlideProfile) ((Pane) field(profile, "profilePane")).getSlides().get(0);
        // The first profile request asks for zed's id, 7.
        assertEquals(7, sent(NetIntent.GETTING_PROFILE_INFO).get(0).params.getInt("user_id").intValue());
        assertEquals("I like trains", field(slide, "aboutString"));
        assertEquals("4", field(field(slide, "likesLabel"), "content"));
        assertEquals("12", field(field(slide, "friendsLabel"), "content"));

        // Set before the like, so the profile request that follows it returns 5.
        likes[0] = 5;
        // Registered before the tap that sends the like request.
        reply(NetIntent.UPDATE_USER_LIKING, obj("success", true));
        app.tap(slide.likeButton);
        app.seconds(0.5f);

        ISFSObject like = sent(NetIntent.UPDATE_USER_LIKING).get(0).params;
        assertEquals(Boolean.TRUE, like.getBool("likes"));
        assertEquals(7, like.getInt("other_id").intValue());
        // Two profile requests: one on opening and one after the like, which moved the label from
        // 4 to 5.
        assertEquals(2, sent(NetIntent.GETTING_PROFILE_INFO).size());
        assertEquals("5", field(field(slide, "likesLabel"), "content"));

        ISFSObject tiles = obj("success", true, "max_reached", true, "wall_id", 3);
        tile(tiles, 0, 301, "Trains of Europe");
        tile(tiles, 1, 302, "My model railway");
        reply(NetIntent.GETTING_USER_CREATED_THREADS, tiles);
        tap(profile, "tabTiles");
        app.seconds(1);

        // The tiles request names the profile's owner, 7, under uid_th.
        assertEquals(7, sent(NetIntent.GETTING_USER_CREATED_THREADS).get(0).params.getInt("uid_th").intValue());
        assertEquals(Arrays.asList("Trains of Europe", "My model railway"), tileNames(field(profile, "createdTilesTable")));
    }

    /**
     * Fills entry i of a tiles answer, with every key suffixed by i. Only the id, name and t_o_id
     * vary; the other fields are the same for each tile: creator zed (7), colour, avatar and
     * counts.
     */
    private static void tile(ISFSObject o, int i, int id, String name) {
        o.putInt("thread_id_" + i, id);
        o.putUtfString("name_" + i, name);
        o.putInt("t_o_id_" + i, i);
        o.putInt("l_c_" + i, 1);
        o.putInt("p_c_" + i, 2);
        o.putLong("cr_t_" + i, 1000L);
        o.putUtfString("im_pa_" + i, "");
        o.putUtfString("col_" + i, "f340aa");
        o.putUtfString("av_cr_" + i, "generic/generic3");
        o.putUtfString("un_cr_" + i, "zed");
        o.putInt("uid_c_" + i, 7);
    }

    /**
     * Collects the thread names of the table's cards in order, leaving out any card that is not
     * active.
     */
    private static List<String> tileNames(CardTable table) {
        List<String> names = new ArrayList<String>();
        List<ThreadCard> cards = field(table, "cards");
        for (ThreadCard card : cards) {
            if (card.isActive()) {
                names.add(card.thread.getName());
            }
        }
        return names;
    }
}
