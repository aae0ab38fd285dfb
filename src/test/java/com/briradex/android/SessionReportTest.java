/*
 * Signs in as a member and first checks the LOGGING_INFO request sent when home opens, with user
 * id, name, device uuid, platform, app name and version. It then advances one second at a time for
 * up to 150 seconds, watching the server's request log. The first PINGING_HELLO must come 75 to 77
 * seconds after the last other request the app sent.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.briradex.engine.network.NetIntent;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.List;

import org.junit.Test;

import standin.sfs.GameServer;

/** The app reports the device and session when home opens, and pings the server after 75 s without traffic. */
public class SessionReportTest extends AccountTestBase {

    @Test
    public void homeReportsTheSessionAndAnIdleSessionIsPinged() {
        startAsMember("uma", 64);
        app.server().addUser("vic", 65, "Teen Chat 1");

        app.until("the session report", 3, () -> !sent(NetIntent.LOGGING_INFO).isEmpty());
        ISFSObject info = sent(NetIntent.LOGGING_INFO).get(0).params;
        assertEquals(64, info.getInt("user_id").intValue());
        assertEquals("uma", info.getUtfString("un"));
        assertEquals(app.engine().uuid, info.getUtfString("uuid"));
        assertEquals("ANDROID", info.getUtfString("last_platform"));
        assertEquals("Teen Chat for Teenagers", info.getUtfString("app_name"));
        assertEquals("1.134374", info.getUtfString("app_version"));

        // one second at a time until the ping, noting when the app last sent anything else
        int lastTraffic = 0;
        // Requests already logged, the session report among them, are not counted as traffic; only
        // those after this index are.
        int seen = app.server().requests().size();
        for (int second = 1; second <= 150; second++) {
            app.seconds(1);
            List<GameServer.Request> all = app.server().requests();
            // Looks only at the requests that arrived during the last second.
            for (GameServer.Request r : all.subList(seen, all.size())) {
                if (NetIntent.PINGING_HELLO.getCmd().equals(r.cmd)) {
                    assertEquals(64, r.params.getInt("id").intValue());
                    // E.g. the last other request at second 10 and the ping at second 86 give 76,
                    // inside the accepted range.
                    int idle = second - lastTraffic;
                    assertTrue("pinged after " + idle + " s without traffic", idle >= 75 && idle <= 77);
                    return;
                }
                // Any other request this second restarts the idle count.
                lastTraffic = second;
            }
            seen = all.size();
        }
        // Reached only if 150 seconds pass with no ping.
        throw new AssertionError("no ping in 150 s");
    }
}
