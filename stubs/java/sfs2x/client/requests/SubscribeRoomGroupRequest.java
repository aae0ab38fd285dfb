// Stand-in for the SmartFoxServer 2X Java client class sfs2x.client.requests.SubscribeRoomGroupRequest,
// written from the app's calls (not the vendor's code).
package sfs2x.client.requests;

/** Subscribes the client to the rooms of a room group. */
public class SubscribeRoomGroupRequest implements IRequest {

    private final String groupId;

    public SubscribeRoomGroupRequest(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }
}
