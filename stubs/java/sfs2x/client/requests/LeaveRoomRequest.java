// Stand-in for the SmartFoxServer 2X Java client class sfs2x.client.requests.LeaveRoomRequest,
// written from the app's calls (not the vendor's code).
package sfs2x.client.requests;

/** Leaves the room joined last. */
public class LeaveRoomRequest implements IRequest {

    public LeaveRoomRequest() {
    }
}
