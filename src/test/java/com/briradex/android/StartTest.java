/*
 * Starts the app from a launcher intent with its error stream captured and waits until it reaches
 * the LoginMainGroup screen. It then checks the printed report and what the test server recorded:
 * the user came in as a guest, with an empty login name, and joined the CGEntry room.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.briradex.engine.network.ConnectionManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void aNewUserReachesTheStartScreenAsAConnectedGuest() {
        // System.err goes into the same buffer as the app's report, so any stack trace printed
        // during start-up ends up in shown and fails the "Exception" check.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        PrintStream err = System.err;
        PrintStream report = new PrintStream(output, true);
        System.setErr(report);
        try {
            app = AppDriver.start(new android.content.Intent(android.content.Intent.ACTION_MAIN), report);
            app.until("the start screen", 30, () -> "LoginMainGroup".equals(app.screenName()));
        } finally {
            // Restored in finally, so a timeout in until does not leave later tests writing into
            // this buffer.
            System.setErr(err);
        }
        String shown = output.toString();
        assertTrue(shown, shown.startsWith("screen: LoginWaitGroup"));
        assertTrue(shown, shown.contains("screen: LoginMainGroup"));
        assertFalse(shown, shown.contains("Exception"));
        assertTrue(app.server().mySelf().isGuest());
        assertEquals("", app.server().last("login").user);
        assertEquals("CGEntry", app.server().last("join").room);
        assertEquals(ConnectionManager.UserType.GUEST, app.engine().connectionManager.getUserType());
    }
}
