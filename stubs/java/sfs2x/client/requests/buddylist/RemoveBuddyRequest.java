// Stand-in for the SmartFoxServer 2X Java client class sfs2x.client.requests.buddylist.RemoveBuddyRequest,
// written from the app's calls (not the vendor's code).
package sfs2x.client.requests.buddylist;

import sfs2x.client.requests.IRequest;

/** Removes a user from the client's buddy list. */
public class RemoveBuddyRequest implements IRequest {

    private final String buddyName;

    public RemoveBuddyRequest(String buddyName) {
        this.buddyName = buddyName;
    }

    public String getBuddyName() {
        return buddyName;
    }
}
