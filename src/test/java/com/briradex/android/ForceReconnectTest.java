package com.briradex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** When the connection is lost and stays stuck, the wait screen offers "Force reconnect", which logs in again. */
public class ForceReconnectTest extends AccountTestBase {

    @Test
    public void afterALostConnectionForceReconnectShowsAndLogsInAgain() {
        startAsMember("theo", 62);
        app.server().addUser("ivy", 63, "Teen Chat 1");
        // the server still holds the lost session, so the app's own new login is refused
        app.server().failNextLogin((short) 6, "User already logged in");
        app.server().dropConnection();
        untilScreen("LoginWaitGroup", 2);
        final Object wait = app.engine().game.getWaitScreen();
        app.seconds(2);
        // Two seconds in, the button is still fully transparent; it must fade in fully within 8
        // more seconds.
        assertEquals("not shown at once", 0f, (Float) field(wait, "reconnectAlpha"), 0f);
        app.until("Force reconnect shown", 8, () -> (Float) field(wait, "reconnectAlpha") >= 1f);
        assertEquals("LoginWaitGroup", app.screenName());

        // Without this wait, a tap within 500 ms of the last attempt would not be taken.
        waitOutTheReconnectGuard();
        // Count logins before the tap, so the assertion shows a new one.
        int logins = app.server().requests("login").size();
        tap(wait, "forceReconnect");
        untilScreen("HomeGroup", 15);

        assertTrue(app.server().requests("login").size() > logins);
        assertEquals("theo", app.server().mySelf().getName());
        assertEquals("Teen Chat 1", app.server().last("join").room);
    }

    /** ConnectionManager takes one connection problem per 500 ms of real time. */
    private void waitOutTheReconnectGuard() {
        // Real clock, not the app's stepped time: 500 ms plus 100 ms margin. Last attempt at T,
        // now T+250, so sleep 350 ms.
        long left = (Long) field(app.engine().connectionManager, "lastReconnectAttempt") + 600 - System.currentTimeMillis();
        if (left > 0) {
            try {
                Thread.sleep(left);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
