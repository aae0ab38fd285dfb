package com.briradex.android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;

/**
 * The start command: launches the app under Robolectric, draws the number of frames given by the system property
 * "frames", and prints each screen and fragment it opens and what it sends to the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() {
        // Defaults to 600 frames when the property is unset or not a number.
        int frames = Integer.getInteger("frames", 600);
        AppDriver app = AppDriver.start(new Intent(Intent.ACTION_MAIN), System.out);
        app.frames(frames);
        System.out.println("drew " + frames + " frames; screen: " + app.screenName() + ", fragments: " + app.fragmentNames());
    }
}
