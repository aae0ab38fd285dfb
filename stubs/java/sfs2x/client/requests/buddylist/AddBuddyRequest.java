// Stand-in for the SmartFoxServer 2X Java client class sfs2x.client.requests.buddylist.AddBuddyRequest,
// written from the app's calls (not the vendor's code).
package sfs2x.client.requests.buddylist;

import sfs2x.client.requests.IRequest;

/** Adds a user to the client's buddy list. */
public class AddBuddyRequest implements IRequest {

    private final String buddyName;

    public AddBuddyRequest(String buddyName) {
        this.buddyName = buddyName;
    }

    public String getBuddyName() {
        return buddyName;
    }
}
