/*
 * Drives the app through attaching a picture to a new tile, a post and a reply, and checks the
 * server requests and uploads that each step produces. Each test opens a board through
 * BoardTestBase and registers the server's answer before the tap that sends the request. It then
 * walks the upload-rights check, the disclaimer, the Android gallery request, the crop editor and
 * the submit. The helpers must run in that order: galleryAsked takes the gallery request, and
 * pickAndCrop hands the result back through onActivityResult and waits for the editor. Uploads are
 * checked only after submit, because their names include the ids the server's submit answer
 * returns.
 */
package com.briradex.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.briradex.engine.input.InputField;
import com.briradex.engine.network.NetIntent;
import com.briradex.engine.network.PrefType;
import com.briradex.engine.ui.element.Pane;
import com.drarora.ui.fragments.GeneralFragment;
import com.drarora.ui.fragments.ImageEditorFragment;
import com.drarora.ui.fragments.NewPostFragment;
import com.drarora.ui.fragments.NewResponseFragment;
import com.drarora.ui.fragments.NewThreadFragment;
import com.drarora.ui.fragments.WallOverviewFragment;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/**
 * A picture on a new tile, post or reply: upload rights, the disclaimer once, the gallery, the crop editor,
 * and the upload over HTTP once the item exists, named for it.
 */
public class AttachAPictureTest extends BoardTestBase {

    @Test
    public void aPictureFromTheGalleryIsCroppedAndUploadedNamedForItsNewTile() {
        WallOverviewFragment wall = openBoard(3);
        NewThreadFragment form = openNewTileForm(wall);
        // The rights answer must be registered before the tap, since reply covers only requests
        // sent after it; success true lets the disclaimer open.
        reply(NetIntent.CHECKING_UPLOAD_RIGHTS, obj("success", true));
        tap(form, "uploadPicture");
        // The first rights request names what the picture is for; the second test checks
        // POST_FEATURE and RESPONSE_FEATURE the same way.
        assertEquals("THREAD_FEATURE", sent(NetIntent.CHECKING_UPLOAD_RIGHTS).get(0).params.getUtfString("type"));

        // The disclaimer, ticked and accepted, then the gallery.
        GeneralFragment disclaimer = disclaimer();
        // The box is ticked before accepting; the last test accepts without ticking and gets a
        // refusal instead of the gallery.
        tap(disclaimer, "checkButton");
        tap(disclaimer, "bigYes");
        // Accepting stores the agreement in the user preferences, which the second test relies on
        // when its reply form skips the disclaimer.
        assertTrue(app.engine().userPrefs.getTogglableSetting(PrefType.AGREED_TO_PROFILE_PIC_TERMS));
        ShadowActivity.IntentForResult gallery = galleryAsked();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        assertEquals("image/*", gallery.intent.getType());

        // The user picks the test's picture and keeps the editor's crop.
        pickAndCrop(gallery);
        // The editor must close and hand back to the tile form, not leave some other window on
        // top.
        app.until("the editor closed on the form", 5, () -> !app.isOpen(ImageEditorFragment.class)
            && app.isOpen(NewThreadFragment.class));
        // The form's flag shows the cropped picture was taken, though nothing has been uploaded
        // yet.
        assertTrue((Boolean) field(form, "showSelectedPic"));

        // The tile is made, then both sizes of the picture go up named for board 7 and tile 777.
        typeInto(field(form, "titleField"), "Look at this");
        typeInto(field(form, "messageField"), "My picture");
        // The submit answer carries tile id 777 and board 7, and these two numbers make the upload
        // names, as in threadFeaturePicTn@7@777@.nqjpg.
        reply(NetIntent.SUBMITTING_WALL_THREAD, obj("success", true, "th_id_nu", 777, "w_id", TEEN_CHAT));
        // Answers for the requests that follow the submit are registered here, so those requests
        // find a reply.
        reply(NetIntent.UPDATING_FAVORITE_THREADS, obj("success", true));
        ISFSObject basic = obj("success", true, "wall_id", TEEN_CHAT);
        tile(basic, 0, 777, 0, "Look at this", ME, "mara", 1);
        reply(NetIntent.GETTING_BASIC_THREAD, basic);
        // No upload before submit shows that the picture waits for the tile's id.
        assertTrue(app.server().uploads().isEmpty());
        tap(form, "submit");
        // The submit request carries i_a as true once a picture is attached.
        assertTrue(sent(NetIntent.SUBMITTING_WALL_THREAD).get(0).params.getBool("i_a"));
        assertUploaded("threadFeaturePicTn@7@777@.nqjpg", "threadFeaturePicLg@7@777@.nqjpg");
        // Exactly two uploads were made, the thumbnail and the large size, and the earlier steps
        // sent none.
        assertEquals(2, app.server().uploads().size());
    }

    @Test
    public void postAndReplyPicturesGoUpNamedForTheirItemsAndTheDisclaimerComesOnce() {
        WallOverviewFragment wall = openBoard(3);
        // These are the tile's two posts; openTile waits for exactly that count of rows in the
        // pane.
        ISFSObject posts = obj("success", true, "wall_id", TEEN_CHAT, "thread_id", 702, "max_reached", true);
        post(posts, 0, 9001, 0, "Tile 7-2 text", 0, 500, "maker");
        post(posts, 1, 9002, 1, "A post", 0, 501, "writer");
        reply(NetIntent.GETTING_TOP_THREAD_POSTS, posts);
        Pane pane = openTile(wall, "Tile 7-2", 2);
        // One rights answer covers both the post check and the reply check, since reply applies to
        // every later request.
        reply(NetIntent.CHECKING_UPLOAD_RIGHTS, obj("success", true));

        tap(wall, "newPost");
        agreeToTheRules();
        app.until("the new post form", 5, () -> app.isOpen(NewPostFragment.class));
        app.seconds(1);
        NewPostFragment postForm = fragment(NewPostFragment.class);
        // The post form opens with the keyboard up, so the keyboard is put away before the picture
        // button is tapped.
        putTheKeyboardAway(field(postForm, "messageField"));
        tap(postForm, "uploadPicture");
        GeneralFragment disclaimer = disclaimer();
        tap(disclaimer, "checkButton");
        tap(disclaimer, "bigYes");
        pickAndCrop(galleryAsked());
        app.until("the editor closed on the post form", 5, () -> !app.isOpen(ImageEditorFragment.class));
        typeInto(field(postForm, "messageField"), "With a picture");
        // po_id 9003 is the new post's id; together with board 7 and tile 702 it names the uploads
        // checked below.
        reply(NetIntent.SUBMITTING_WALL_POST, obj("success", true, "th_id_nu", 702, "w_id", TEEN_CHAT, "po_id", 9003));
        reply(NetIntent.UPDATING_LIKED_POSTS, obj("success", true));
        assertTrue(app.server().uploads().isEmpty());
        tap(postForm, "submit");
        // This is the first rights request recorded in this test, the post's own.
        assertEquals("POST_FEATURE", sent(NetIntent.CHECKING_UPLOAD_RIGHTS).get(0).params.getUtfString("type"));
        assertTrue(sent(NetIntent.SUBMITTING_WALL_POST).get(0).params.getBool("i_a"));
        assertUploaded("postFeaturePicTn@7@702@9003@.nqjpg", "postFeaturePicLg@7@702@9003@.nqjpg");
        app.until("the post form closed", 5, () -> !app.isOpen(NewPostFragment.class));
        app.seconds(1);

        // A reply with a picture: no second disclaimer.
        ISFSObject replies = obj("success", true, "wall_id", TEEN_CHAT, "thread_id", 702, "post_id", 9002);
        // The reply list the server returns when the post's replies are asked for; it holds the
        // member's reply 30002.
        response(replies, 0, 30002, "My reply", ME, "mara");
        reply(NetIntent.GETTING_POST_REPLIES, replies);
        // Row 1 of the pane is post 9002, the post at order 1, and its reply button opens the
        // reply form.
        tap(pane.slideBases.get(1), "reply");
        app.until("the reply form", 5, () -> app.isOpen(NewResponseFragment.class));
        app.seconds(1);
        NewResponseFragment replyForm = fragment(NewResponseFragment.class);
        putTheKeyboardAway(field(replyForm, "messageField"));
        tap(replyForm, "uploadPicture");
        ShadowActivity.IntentForResult gallery = galleryAsked();
        // No disclaimer opens this time, because the agreement stored earlier lets the gallery
        // open at once.
        assertFalse(app.isOpen(GeneralFragment.class));
        pickAndCrop(gallery);
        app.until("the editor closed on the reply form", 5, () -> !app.isOpen(ImageEditorFragment.class));
        typeInto(field(replyForm, "messageField"), "My reply");
        reply(NetIntent.SUBMITTING_WALL_RESPONSE, obj("success", true, "re_id", 30002, "th_id", 702, "w_id", TEEN_CHAT,
            "po_id", 9002));
        tap(replyForm, "submit");
        // Index 1 is the reply's own rights check, and index 0 was the post's.
        assertEquals("RESPONSE_FEATURE", sent(NetIntent.CHECKING_UPLOAD_RIGHTS).get(1).params.getUtfString("type"));
        ISFSObject answered = sent(NetIntent.SUBMITTING_WALL_RESPONSE).get(0).params;
        assertEquals(9002, answered.getInt("po_id").intValue());
        assertTrue(answered.getBool("i_a"));
        // Reply names add the post id and the reply id to the board and tile: 7, 702, 9002 and
        // 30002.
        assertUploaded("respFeaturePicTn@7@702@9002@30002@.nqjpg", "respFeaturePicLg@7@702@9002@30002@.nqjpg");
        // Four uploads in all, two for the post and two for the reply.
        assertEquals(4, app.server().uploads().size());
    }

    @Test
    public void noPictureWithoutUploadRightsOrTheDisclaimerTicked() {
        WallOverviewFragment wall = openBoard(3);
        NewThreadFragment form = openNewTileForm(wall);
        // success false refuses the upload: the app shows the localized refusal and opens no
        // disclaimer.
        reply(NetIntent.CHECKING_UPLOAD_RIGHTS, obj("success", false));
        tap(form, "uploadPicture");
        String refusal = app.engine().languageManager.getLang("ALERT_NO_UPLOAD_RIGHTS");
        app.until("the refusal", 3, () -> refusal.equals(app.alert()));
        assertFalse(app.isOpen(GeneralFragment.class));

        // A new answer, so the next rights check succeeds and the disclaimer opens.
        reply(NetIntent.CHECKING_UPLOAD_RIGHTS, obj("success", true));
        tap(form, "uploadPicture");
        // Accepting without ticking the box shows the refusal text and starts no gallery.
        tap(disclaimer(), "bigYes");
        assertEquals("You must agree to upload terms first!", app.alert());
        app.seconds(1);
        // getNextStartedActivityForResult returns null when no activity was started for a result,
        // so the gallery was never asked for.
        assertNull(shadowOf(app.activity).getNextStartedActivityForResult());
    }

    /**
     * The new-tile button leads through the content rules to the form; waiting out the ad overlay
     * keeps the caller's taps from landing on it.
     */
    private NewThreadFragment openNewTileForm(WallOverviewFragment wall) {
        tap(wall, "newThread");
        agreeToTheRules();
        app.until("the new tile form", 5, () -> app.isOpen(NewThreadFragment.class));
        app.seconds(1);
        adGone();
        return fragment(NewThreadFragment.class);
    }

    /**
     * The post and reply forms open typing; a tap just above the text field puts the keyboard away. (Every 15th
     * window opened also shows the ad overlay for 2.5 s, which takes no touches: the user waits it out first.)
     */
    private void putTheKeyboardAway(InputField text) {
        adGone();
        Rectangle r = text.getBounds();
        // The tap lands 30% across the field and 5 units past its top edge; for example, a field
        // at x 100, y 40, width 200 and height 30 is tapped at (160, 75).
        app.tap(r.x + r.width * 0.3f, r.y + r.height + 5);
    }

    private GeneralFragment disclaimer() {
        // Waits for the disclaimer window and lets it settle for a second before the caller taps
        // it.
        app.until("the picture disclaimer", 5, () -> app.isOpen(GeneralFragment.class));
        app.seconds(1);
        return fragment(GeneralFragment.class);
    }

    /** The gallery request the app started, as Android receives it. */
    private ShadowActivity.IntentForResult galleryAsked() {
        // Taken once, so the wait and the take read the same activity's record of started intents.
        ShadowActivity shadow = shadowOf(app.activity);
        // peek leaves the request in place; getNext below removes it, so a later call sees only a
        // newer request.
        app.until("the gallery asked for", 3, () -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
        // The app's gallery request code; onActivityResult is later called back with this same
        // code.
        assertEquals(1055, asked.requestCode);
        return asked;
    }

    /**
     * The gallery covers the app, the user picks a 400 x 300 picture from the device's storage, Android hands it back
     * and resumes the app, which opens its editor; the user keeps the crop with OK.
     */
    private void pickAndCrop(ShadowActivity.IntentForResult gallery) {
        // A 400 x 300 orange PNG is written into the activity's cache directory and handed back by
        // its file URI.
        File picked = TestPictures.png(new File(app.activity.getCacheDir(), "holiday.png"), 400, 300, Color.ORANGE);
        // The app is paused before the result, as when the gallery covers it, and is resumed only
        // after the result has been delivered.
        app.pause();
        app.activity.onActivityResult(gallery.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        app.controller.resume();
        app.until("the photo editor", 5, () -> app.isOpen(ImageEditorFragment.class));
        app.seconds(1);
        Pane editor = field(fragment(ImageEditorFragment.class), "imageUploadedPane");
        // The editor's first slide holds the OK button, which keeps the crop.
        tap(editor.slideBases.get(0), "okay");
    }

    /** Both JPEGs of the picture reached the server's upload address under these names. */
    private void assertUploaded(String thumbnail, String large) {
        // The wait is on the large name only; the loop below then reads both names from the map.
        app.until("the picture uploaded", 5, () -> app.server().uploads().containsKey(large));
        Map<String, byte[]> uploads = app.server().uploads();
        for (String name : new String[] {thumbnail, large}) {
            byte[] jpeg = uploads.get(name);
            // Only the first two bytes of each upload are compared, with the upload's name as the
            // failure message.
            assertArrayEquals(name, new byte[] {(byte) 0xFF, (byte) 0xD8}, new byte[] {jpeg[0], jpeg[1]});
        }
    }
}
