/*
 * Feeds the app's contact reading from an in-test Contacts provider, then checks the Friends,
 * Invite, SMS list and what Send does. Of the three PEOPLE entries, only the two with a number are
 * listed, in the order Adam, Zoe, although PEOPLE holds Zoe first. Ticking rows and tapping Send
 * must start an ACTION_VIEW intent with the sms scheme. Its recipients are joined with ';' and its
 * body is the share text plus the sharing link. With nobody ticked an alert shows instead. With
 * Robolectric checking activities, the missing SMS app shows up as an analytics error hit and no
 * started activity.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.briradex.engine.ui.base.SlideBase;
import com.briradex.engine.ui.element.Pane;
import com.briradex.engine.ui.slides.SlidePhoneContact;
import com.drarora.ui.fragments.FriendsFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.services.AnalyticsStandin;

/** The phone's contacts are listed under Friends, Invite, SMS; Send opens the SMS app with the invite. */
public class InviteContactsBySmsTest extends PeopleTestBase {

    @Test
    public void theContactsAreListedAndSendOpensTheSmsAppWithTheInvite() {
        FriendsFragment friends = openSmsInvites();
        assertEquals(Arrays.asList("Adam 555-0101", "Zoe 555-0102"), listed(friends));

        tapRow(contacts(friends).get(0));
        tapRow(contacts(friends).get(1));
        tap(friends, "inviteFriendsSms");

        Intent sms = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms", sms.getData().getScheme());
        // Recipients follow tick order, rows 0 then 1, joined by ';'.
        assertEquals("555-0101;555-0102", sms.getData().getSchemeSpecificPart());
        // The body is the SHARE_SMS_LANGUAGE text with the specializer's sharing link appended,
        // with nothing in between.
        assertEquals(lang("SHARE_SMS_LANGUAGE") + app.engine().specializer.linkForSharing, sms.getStringExtra("sms_body"));
    }

    @Test
    public void sendWithNobodyTickedAsksToTickSomeoneAndAPhoneWithoutAnSmsAppReportsIt() {
        FriendsFragment friends = openSmsInvites();

        tap(friends, "inviteFriendsSms");
        assertEquals(lang("ALERT_SELECT_MORE_CONTACTS"), app.alert());
        // A null here means no intent was started.
        assertNull(shadowOf(app.activity).getNextStartedActivity());

        // With checkActivities on, Robolectric throws ActivityNotFoundException when no activity
        // resolves a started intent, which makes a phone without an SMS app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tapRow(contacts(friends).get(0));
        tap(friends, "inviteFriendsSms");

        assertNull(shadowOf(app.activity).getNextStartedActivity());
        // The last hit sent is the one recorded for this failure.
        Map<String, String> hit = AnalyticsStandin.sentHits().get(AnalyticsStandin.sentHits().size() - 1);
        assertEquals("error", hit.get("&ec"));
        assertEquals("sms sharing error", hit.get("&ea"));
        assertTrue(hit.get("&el"), hit.get("&el").contains("ActivityNotFoundException"));
    }

    /**
     * The phone holds three contacts, one without a number; a member opens Friends, Invite and its SMS side.
     */
    private FriendsFragment openSmsInvites() {
        // PEOPLE is static, so it is cleared first to drop whatever an earlier test left in it.
        PhoneContacts.PEOPLE.clear();
        PhoneContacts.PEOPLE.addAll(Arrays.asList(new String[] {"Zoe", "555-0102"}, new String[] {"Adam", "555-0101"},
            new String[] {"Nobody", null}));
        // Registers PhoneContacts under the Contacts authority so that ContactsContract URIs
        // resolve to it.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        startAsMember("mara", 41);
        // Waits for two contacts, because "Nobody" has no number and is not among those read.
        app.until("the contacts read", 10, () -> app.engine().initializer.phoneContacts.size() == 2);
        someoneInTheRoom("zed", 7);
        openFromMenu("Friends");
        FriendsFragment friends = fragment(FriendsFragment.class);
        tap(friends, "tab3");
        app.seconds(1);
        tap(friends, "inviteFriendsSmsTab");
        app.seconds(1);
        return friends;
    }

    private static List<SlidePhoneContact> contacts(FriendsFragment friends) {
        List<SlidePhoneContact> rows = new ArrayList<SlidePhoneContact>();
        for (SlideBase row : ((Pane) field(friends, "invitePane")).getSlides()) {
            // Every row in invitePane is cast to SlidePhoneContact; any other row type would throw
            // ClassCastException.
            rows.add((SlidePhoneContact) row);
        }
        return rows;
    }

    private static List<String> listed(FriendsFragment friends) {
        List<String> shown = new ArrayList<String>();
        for (SlidePhoneContact row : contacts(friends)) {
            // Each entry reads "name number", matching strings such as "Adam 555-0101".
            shown.add(row.user.name + " " + row.user.number);
        }
        return shown;
    }

    /**
     * The device's contacts, as the Contacts provider answers the two queries MainActivity.getContactsAsync
     * makes: the contacts (id, name, has-a-number) and the phone numbers of one contact.
     */
    public static class PhoneContacts extends ContentProvider {

        /** {name, number or null}; a contact's id is its place in the list plus one. */
        static final List<String[]> PEOPLE = new ArrayList<String[]>();

        @Override
        public boolean onCreate() {
            // There is nothing to set up, since PEOPLE is filled before the provider is
            // registered.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Gives one row per PEOPLE entry, with id i + 1 and HAS_PHONE_NUMBER "1" or "0". For
            // example, {"Nobody", null} at index 2 gets id 3 and "0".
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor contacts = new MatrixCursor(new String[] {ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
                for (int i = 0; i < PEOPLE.size(); i++) {
                    contacts.addRow(new Object[] {String.valueOf(i + 1), PEOPLE.get(i)[0], PEOPLE.get(i)[1] == null ? "0" : "1"});
                }
                return contacts;
            }
            // Every other query gets this cursor, which gains a row only for a phone query by
            // CONTACT_ID and is empty otherwise.
            MatrixCursor phones = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER});
            if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)
                && selection.equals(ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?")) {
                // selectionArgs[0] is the contact id, and minus one it gives the PEOPLE index. For
                // example, id "2" gives index 1, Adam, whose number is 555-0101.
                phones.addRow(new Object[] {PEOPLE.get(Integer.parseInt(selectionArgs[0]) - 1)[1]});
            }
            return phones;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
