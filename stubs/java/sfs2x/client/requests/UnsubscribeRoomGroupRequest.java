// Stand-in for the SmartFoxServer 2X Java client class sfs2x.client.requests.UnsubscribeRoomGroupRequest,
// written from the app's calls (not the vendor's code).
package sfs2x.client.requests;

/** Unsubscribes the client from the rooms of a room group. */
public class UnsubscribeRoomGroupRequest implements IRequest {

    private final String groupId;

    public UnsubscribeRoomGroupRequest(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }
}
