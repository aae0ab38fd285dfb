// Stand-in for the SmartFoxServer 2X Java client interface
// sfs2x.client.entities.managers.IRoomManager, written from the app's calls (not the vendor's code).
package sfs2x.client.entities.managers;

import java.util.List;

import sfs2x.client.entities.Room;

/** The client's view of rooms: the rooms it is in and the room groups it is subscribed to. */
public interface IRoomManager {

    List<Room> getJoinedRooms();

    boolean containsGroup(String groupId);
}
