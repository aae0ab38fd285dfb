// Stand-in for the SmartFoxServer 2X Java client class sfs2x.client.requests.JoinRoomRequest,
// written from the app's calls (not the vendor's code).
package sfs2x.client.requests;

import sfs2x.client.entities.Room;

/**
 * Joins a room given by name (String), id (Integer) or {@link Room}; the room joined last is
 * left on success.
 */
public class JoinRoomRequest implements IRequest {

    private final Object id;

    public JoinRoomRequest(Object id) {
        this.id = id;
    }

    /** The room as given: a String name, an Integer id or a Room. */
    public Object getRoomId() {
        return id;
    }
}
