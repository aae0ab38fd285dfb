/*
 * Checks reporting a user from their card in the room. The helper starts mara with zed in the
 * room, opens zed's card and opens the report form through its block button. Each test ticks a
 * reason, taps report and checks the REPORTING_USER request and the alert.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.briradex.engine.network.NetIntent;
import com.briradex.engine.orm.UserCG;
import com.drarora.ui.fragments.AvatarPopupFragment;
import com.drarora.ui.fragments.ReportFragment;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import org.junit.Test;

/** Report someone with a reason from their card. */
public class ReportAUserTest extends PeopleTestBase {

    @Test
    public void aReportWithItsReasonIsSentAndConfirmed() {
        ReportFragment report = openReportOnZed();
        reply(NetIntent.REPORTING_USER, obj("success", true));

        tap(report, "checkRude");
        tap(report, "report");
        app.seconds(0.5f);

        ISFSObject sentReport = sent(NetIntent.REPORTING_USER).get(0).params;
        // The report names zed by his id, 7; the rude box is sent as flagType behavior.
        assertEquals(7, sentReport.getInt("otherId").intValue());
        assertEquals("behavior", sentReport.getUtfString("flagType"));
        assertEquals("User reported", app.alert());
    }

    @Test
    public void noReasonSendsNothingAndAReportTooSoonIsToldToWait() {
        ReportFragment report = openReportOnZed();
        reply(NetIntent.REPORTING_USER, obj("success", false, "timeRejected", true));

        // With no reason ticked the report button sends nothing.
        tap(report, "report");
        app.seconds(0.5f);
        assertTrue(sent(NetIntent.REPORTING_USER).isEmpty());

        tap(report, "checkExplicit");
        tap(report, "report");
        app.seconds(0.5f);

        // The explicit box is sent as language, and the timeRejected answer shows the localized
        // must-wait alert.
        assertEquals("language", sent(NetIntent.REPORTING_USER).get(0).params.getUtfString("flagType"));
        assertEquals(lang("ALERT_MUST_WAIT_MORE_TO_REPORT"), app.alert());
    }

    /** Someone in the room; their card's Report/Block button opens the report form on them. */
    private ReportFragment openReportOnZed() {
        startAsMember("mara", 41);
        UserCG zed = someoneInTheRoom("zed", 7);
        tapAvatar(zed);
        tap(fragment(AvatarPopupFragment.class), "block");
        app.seconds(0.5f);
        // The form acts on the engine's focus user, which the card has set to zed.
        assertEquals(zed, app.engine().state.focusUser);
        return fragment(ReportFragment.class);
    }
}
