/*
 * Opens a board tile whose second post, and that post's reply, carry pictures served over HTTP. It
 * then drives the full-screen view with raw touch events: fitting to width, a one-finger drag, a
 * two-finger zoom, closing with a tap outside, and closing the reply's picture with Back. Touches
 * are built as MotionEvents in engine coordinates, flipped to Android's y-down screen and
 * dispatched to the libGDX view, with one frame drawn after each event.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.assets.Cacheable;
import com.briradex.engine.network.NetIntent;
import com.briradex.engine.orm.WallResponse;
import com.briradex.engine.ui.element.Pane;
import com.briradex.engine.ui.slides.SlideWallPost;
import com.drarora.ui.fragments.ImageFocusFragment;
import com.drarora.ui.fragments.WallOverviewFragment;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.List;

import org.junit.Test;

/** A post's or a reply's picture opens full screen, zooms and drags; a tap outside or Back closes it. */
public class ViewAPictureTest extends BoardTestBase {

    /** Where AssetDownloader fetches board pictures (its directory is empty, hence the double slash). */
    private static final String ASSETS = "http://static.assets.example/game-open//";

    /**
     * Time of the current gesture's first touch: set on each ACTION_DOWN and passed with every
     * later event of that gesture.
     */
    private long downTime;

    @Test
    public void aPictureOpensFullScreenZoomsDragsAndClosesOnATapOutside() {
        WallOverviewFragment wall = openBoard(3);
        // Square thumbnails; the large pictures are twice as wide as high.
        app.server().serve(ASSETS + "post/9002.jpg", TestPictures.png(120, 120, Color.SKY));
        // Both large pictures are 2:1 (800x400 and 600x300), so when fitted to the screen width
        // they are half as high as wide.
        app.server().serve(ASSETS + "post/9002_Lg.jpg", TestPictures.png(800, 400, Color.SKY));
        app.server().serve(ASSETS + "resp/30001.jpg", TestPictures.png(120, 120, Color.LIME));
        app.server().serve(ASSETS + "resp/30001_Lg.jpg", TestPictures.png(600, 300, Color.LIME));
        ISFSObject posts = obj("success", true, "wall_id", TEEN_CHAT, "thread_id", 702, "max_reached", true);
        post(posts, 0, 9001, 0, "Tile 7-2 text", 0, 500, "maker");
        // im_pa_1 gives the post at index 1 (id 9002) its picture; the post at index 0 has none.
        post(posts, 1, 9002, 1, "Look at this", 1, 501, "writer");
        posts.putUtfString("im_pa_1", "post/9002.jpg");
        reply(NetIntent.GETTING_TOP_THREAD_POSTS, posts);
        ISFSObject replies = obj("success", true, "wall_id", TEEN_CHAT, "thread_id", 702, "post_id", 9002);
        response(replies, 0, 30001, "and this", 502, "replier");
        // im_pa_0 gives the first reply (30001) its picture.
        replies.putUtfString("im_pa_0", "resp/30001.jpg");
        reply(NetIntent.GETTING_POST_REPLIES, replies);

        Pane pane = openTile(wall, "Tile 7-2", 2);
        // Slide 1 holds post 9002, the one with the picture.
        SlideWallPost withPicture = (SlideWallPost) pane.slideBases.get(1);
        // The pictures come over HTTP behind the avatars the board asked for first, in real time.
        app.until("the post's picture", 60, () -> withPicture.post.getImage().isLoaded);
        // The extra second lets the picture be drawn, so the bounds that tapMiddle reads are set.
        app.seconds(1);
        tapMiddle(withPicture.post.getImage());
        ImageFocusFragment focus = shownFull();
        Rectangle shown = field(focus, "imageBounds");
        float width = app.engine().width;
        // Fitted to the width: a screen 720 wide would show the picture at 720x360.
        assertEquals(width, shown.width, 0.5f);
        assertEquals(width / 2, shown.height, 0.5f);
        // This is a copy, because shown is read live from the fragment and moves with every
        // gesture below.
        Rectangle fitted = new Rectangle(shown);

        // One finger drags it.
        float x = fitted.x + fitted.width / 2;
        float y = fitted.y + fitted.height / 2;
        // Four moves of (+10, -5) end at (+40, -20); the picture must move by the same amount,
        // with y pointing up.
        fingers(MotionEvent.ACTION_DOWN, x, y);
        for (int k = 1; k <= 4; k++) {
            fingers(MotionEvent.ACTION_MOVE, x + 10 * k, y - 5 * k);
        }
        fingers(MotionEvent.ACTION_UP, x + 40, y - 20);
        assertEquals(fitted.x + 40, shown.x, 0.5f);
        assertEquals(fitted.y - 20, shown.y, 0.5f);

        // Two fingers spreading apart zoom it in, about its dragged middle.
        fingers(MotionEvent.ACTION_DOWN, x - 20, y);
        // pointer() puts index 1 into the action, making this the second finger going down; both
        // positions are given until it lifts.
        fingers(pointer(MotionEvent.ACTION_POINTER_DOWN, 1), x - 20, y, x + 20, y);
        for (int k = 1; k <= 4; k++) {
            // The gap between the fingers grows from 40 to 120 over the four moves, threefold.
            fingers(MotionEvent.ACTION_MOVE, x - 20 - 10 * k, y, x + 20 + 10 * k, y);
        }
        fingers(pointer(MotionEvent.ACTION_POINTER_UP, 1), x - 60, y, x + 60, y);
        // After POINTER_UP only the first finger remains, at its last position x-60.
        fingers(MotionEvent.ACTION_UP, x - 60, y);
        assertTrue("zoomed in: " + shown, shown.width > fitted.width * 1.1f);
        // Zooming keeps the 2:1 ratio.
        assertEquals(shown.width / 2, shown.height, 0.5f);
        assertEquals(x + 40, shown.x + shown.width / 2, 0.5f);
        assertTrue(app.isOpen(ImageFocusFragment.class));

        // A tap below the picture closes it.
        app.tap(x, shown.y / 2);
        app.until("the full view closed", 3, () -> !app.isOpen(ImageFocusFragment.class));

        // A reply's picture opens the same way; Back closes it.
        app.tap(AppTest.<Button>field(withPicture, "replyCounter"));
        app.until("the reply's picture", 60, () -> {
            List<?> subs = field(withPicture, "responseSlides");
            // Waits for exactly one reply slide whose picture has loaded.
            return subs.size() == 1 && replyPicture(withPicture).isLoaded;
        });
        app.seconds(1);
        tapMiddle(replyPicture(withPicture));
        focus = shownFull();
        shown = field(focus, "imageBounds");
        // 600x300 fitted to the width again gives a height of width/2.
        assertEquals(width / 2, shown.height, 0.5f);
        app.back();
        app.until("the full view closed", 3, () -> !app.isOpen(ImageFocusFragment.class));
        assertFalse(app.isOpen(ImageFocusFragment.class));
    }

    private ImageFocusFragment shownFull() {
        // Waits until the fragment is open, its cached picture loaded and assetSized set, then
        // runs another second so imageBounds holds the fitted size.
        app.until("the picture full screen", 60, () -> app.isOpen(ImageFocusFragment.class)
            && AppTest.<Cacheable>field(fragment(ImageFocusFragment.class), "cacheImage").isLoaded
            && AppTest.<Boolean>field(fragment(ImageFocusFragment.class), "assetSized"));
        app.seconds(1);
        return fragment(ImageFocusFragment.class);
    }

    /** The picture of the post's first reply shown. */
    private static Cacheable replyPicture(SlideWallPost post) {
        // Reads the first reply slide's response through private fields; this fails if no reply
        // slide exists.
        Object sub = AppTest.<List<?>>field(post, "responseSlides").get(0);
        return AppTest.<WallResponse>field(sub, "response").getImage();
    }

    /** Taps the middle of where the picture was last drawn. */
    private void tapMiddle(Cacheable picture) {
        // bounds is set only by drawing, so the picture must have been shown for at least one
        // frame.
        Rectangle r = field(picture, "bounds");
        app.tap(r.x + r.width / 2, r.y + r.height / 2);
    }

    private static int pointer(int action, int index) {
        // Shifts the pointer index into the action's index bits; index 1 names the second finger.
        return action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    }

    /** One touch event with a finger at each (x, y) given, in engine coordinates (y up), then a frame. */
    private void fingers(int action, float... xy) {
        // xy holds x, y pairs; an odd trailing value is ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        float height = Gdx.graphics.getHeight();
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            // Engine y counts up from the bottom and Android's down from the top, so y is flipped
            // against the screen height: at a height of 1280, engine y 300 becomes 980.
            coords[i].y = height - xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        // The arguments after coords are meta state, button state, x and y precision, device id,
        // edge flags, source and flags.
        MotionEvent event = MotionEvent.obtain(downTime, now, action, n, properties, coords, 0, 0, 1, 1, 0, 0,
            InputDevice.SOURCE_TOUCHSCREEN, 0);
        ((AndroidGraphics) Gdx.graphics).getView().dispatchTouchEvent(event);
        event.recycle();
        // One frame lets the engine handle this touch before the next event is sent.
        app.frames(1);
    }
}
