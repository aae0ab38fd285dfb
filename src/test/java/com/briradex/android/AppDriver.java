package com.briradex.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Rectangle;
import com.briradex.engine.EngineController;
import com.briradex.engine.ui.base.FragmentBase;
import com.briradex.engine.ui.element.Button;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.device.Devices;
import standin.sfs.GameServer;

/**
 * Starts MainActivity under Robolectric as a phone would and does on the test thread what the GL thread does:
 * the surface callbacks, then one frame after another. Each frame advances the app's clock by {@link #FRAME}
 * seconds, and the main looper by as much. It reports each screen and fragment that opens and each request the
 * app sends to the server stand-in. The start command and every test run the app through it.
 */
public class AppDriver {

    /**
     * One frame is a thirtieth of a second, about 33 ms; idleLooper moves the main looper by the
     * truncated 33 ms.
     */
    public static final float FRAME = 1f / 30f;

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    private final AndroidGraphics graphics;
    private final GL10 gl = Devices.gl10();
    private final PrintStream report;
    private final Field lastFrameTime;
    private String shownScreen = "";
    private String shownFragments = "";
    private String shownAlert;
    private int reportedRequests;
    private long touchDownTime;

    private AppDriver(Intent intent, PrintStream report) {
        this.report = report;
        Devices.install();
        MainActivity.inBackground = true;
        controller = Robolectric.buildActivity(MainActivity.class, intent);
        activity = controller.get();
        // The phone's lifecycle order; the engine and Gdx.graphics exist only after these calls.
        controller.create().start().postCreate(null).resume().visible();
        graphics = (AndroidGraphics) Gdx.graphics;
        try {
            // The private field libGDX measures each frame's delta time from; frame() sets it
            // before every draw.
            lastFrameTime = AndroidGraphics.class.getDeclaredField("lastFrameTime");
            lastFrameTime.setAccessible(true);
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The GL thread's order: surface created, then sized to the display, before any frame is
        // drawn.
        graphics.onSurfaceCreated(gl, null);
        graphics.onSurfaceChanged(gl, metrics.widthPixels, metrics.heightPixels);
        idleLooper();
    }

    /** Starts the app as the launcher does, with a fresh server stand-in. */
    public static AppDriver start() {
        return start(new Intent(Intent.ACTION_MAIN), null);
    }

    public static AppDriver start(Intent intent, PrintStream report) {
        GameServer.reset();
        return new AppDriver(intent, report);
    }

    public EngineController engine() {
        return activity.engine;
    }

    public GameServer server() {
        return GameServer.get();
    }

    /** Draws n frames. */
    public AppDriver frames(int n) {
        for (int i = 0; i < n; i++) {
            frame();
        }
        return this;
    }

    public AppDriver seconds(float s) {
        // Rounded to whole frames, never fewer than one: 1 s is 30 frames, 0.01 s still draws one.
        return frames(Math.max(1, Math.round(s / FRAME)));
    }

    /**
     * Draws frames until the condition holds; fails once the given seconds have passed both in app time and in
     * real time (the app's own threads, downloads among them, run in real time).
     */
    public AppDriver until(String what, float maxSeconds, Callable<Boolean> condition) {
        // The loop stops only when both limits have passed, the frame count and the wall clock.
        // For 5 s that means at least 151 checks and at least 5 real seconds.
        int max = Math.round(maxSeconds / FRAME);
        long deadline = System.currentTimeMillis() + (long) (maxSeconds * 1000);
        for (int i = 0; i <= max || System.currentTimeMillis() < deadline; i++) {
            if (check(condition)) {
                return this;
            }
            frame();
        }
        throw new AssertionError("not reached in " + maxSeconds + " s: " + what + " (screen " + screenName()
            + ", fragments " + fragmentNames() + ")");
    }

    private static boolean check(Callable<Boolean> condition) {
        try {
            // A null result or a thrown exception, such as a field not set yet, counts as not yet
            // reached.
            return Boolean.TRUE.equals(condition.call());
        } catch (Exception e) {
            return false;
        }
    }

    private void frame() {
        try {
            // Whatever real time the test thread took, libGDX sees one FRAME since the last frame,
            // so app time advances evenly.
            lastFrameTime.setLong(graphics, System.nanoTime() - (long) (FRAME * 1e9));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        graphics.onDrawFrame(gl);
        // The looper then runs what this frame posted, as well as anything due within the next 33
        // ms.
        idleLooper();
        describe();
    }

    private void idleLooper() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (FRAME * 1000)));
    }

    private void describe() {
        if (report == null) {
            return;
        }
        EngineController engine = engine();
        String screen = screenName();
        if (!screen.equals(shownScreen)) {
            shownScreen = screen;
            report.println("screen: " + screen);
        }
        String fragments = fragmentNames().toString();
        if (!fragments.equals(shownFragments)) {
            shownFragments = fragments;
            report.println("fragments: " + fragments);
        }
        List<GameServer.Request> requests = server().requests();
        // Reports only requests added since the last frame; this assumes the server's list only
        // grows.
        while (reportedRequests < requests.size()) {
            GameServer.Request r = requests.get(reportedRequests++);
            report.println("sent: " + r.kind + (r.cmd != null ? " " + r.cmd : "")
                + (r.room != null ? " room=" + r.room : "") + (r.text != null ? " text=" + r.text : "")
                + (r.params != null ? " " + r.params.getDump().replace('\n', ' ') : ""));
        }
        String alert = alert();
        // An alert is reported once while it stays up. shownAlert becomes null when the bar hides,
        // so the same message shown again is reported again.
        if (alert != null && !alert.equals(shownAlert)) {
            report.println("alert: " + alert);
        }
        shownAlert = alert;
    }

    /** The message the app's alert bar shows now, or null. */
    public String alert() {
        EngineController engine = engine();
        if (engine == null || engine.alertManager == null) {
            return null;
        }
        try {
            Field visible = engine.alertManager.getClass().getDeclaredField("visible");
            Field message = engine.alertManager.getClass().getDeclaredField("message");
            visible.setAccessible(true);
            message.setAccessible(true);
            // A message that is kept while the bar is hidden reads as null.
            return visible.getBoolean(engine.alertManager) ? (String) message.get(engine.alertManager) : null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public String screenName() {
        EngineController engine = engine();
        if (engine == null || engine.state == null || engine.state.getScreen() == null) {
            return "none";
        }
        return engine.state.getScreen().getClass().getSimpleName();
    }

    public List<String> fragmentNames() {
        List<String> names = new ArrayList<String>();
        EngineController engine = engine();
        if (engine != null && engine.fragmentManager != null && engine.fragmentManager.getOpenFragments() != null) {
            // The loop runs over a copy, so changes to the open list during the loop don't reach
            // it.
            for (FragmentBase f : new ArrayList<FragmentBase>(engine.fragmentManager.getOpenFragments())) {
                names.add(f.getClass().getSimpleName());
            }
        }
        return names;
    }

    public boolean isOpen(Class<? extends FragmentBase> type) {
        return fragmentNames().contains(type.getSimpleName());
    }

    /** A finger down and up at a point in the engine's coordinates (pixels, y up), as a user taps. */
    public AppDriver tap(float x, float y) {
        // Down and up fall two frames apart, so each is handled in a frame of its own.
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(2);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(2);
        return this;
    }

    /** Taps the middle of what the button draws. */
    public AppDriver tap(Button button) {
        return tap(button.bounds);
    }

    /** Taps the middle of a rectangle in the engine's coordinates (what a slide, field or avatar draws). */
    public AppDriver tap(Rectangle r) {
        return tap(r.x + r.width / 2f, r.y + r.height / 2f);
    }

    public AppDriver touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            // Every event of a gesture carries the time of its ACTION_DOWN.
            touchDownTime = now;
        }
        // The engine's y grows upward and Android's downward; on an 800 px high view, y 100
        // becomes 700.
        MotionEvent event = MotionEvent.obtain(touchDownTime, now, action, x, graphics.getHeight() - y, 0);
        View view = graphics.getView();
        view.dispatchTouchEvent(event);
        event.recycle();
        return this;
    }

    /** Types into MainActivity's input field, as the soft keyboard does. */
    public AppDriver type(String text) {
        activity.inputTaker.append(text);
        return frames(2);
    }

    /** Replaces what the input field holds. */
    public AppDriver setText(String text) {
        activity.inputTaker.setText(text);
        // Puts the caret after the new text, as typing would leave it.
        activity.inputTaker.setSelection(text.length());
        return frames(2);
    }

    /** The keyboard's Done key. */
    public AppDriver enter() {
        activity.inputTaker.onEditorAction(EditorInfo.IME_ACTION_DONE);
        return frames(2);
    }

    public AppDriver back() {
        activity.onBackPressed();
        return frames(2);
    }

    /**
     * Pauses the activity. libGDX's pause waits for the GL thread's next frame, so frames are drawn on a helper
     * thread until it returns.
     */
    public AppDriver pause() {
        final boolean[] done = {false};
        Thread drawer = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!done[0]) {
                    graphics.onDrawFrame(gl);
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
        drawer.start();
        try {
            controller.pause();
        } finally {
            done[0] = true;
            try {
                drawer.join();
            } catch (InterruptedException e) {
                // Keeps the interrupt for the caller.
                Thread.currentThread().interrupt();
            }
        }
        // Runs what pausing posted to the main thread.
        idleLooper();
        return this;
    }
}
