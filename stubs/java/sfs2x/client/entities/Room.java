// Stand-in for the SmartFoxServer 2X Java client type sfs2x.client.entities.Room,
// written from the app's calls (not the vendor's code).
package sfs2x.client.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * A room known to the client. The in-process server stand-in (standin.sfs.GameServer) creates the
 * instances and changes their user list; client and server share them.
 */
public class Room {

    private final int id;
    private final String name;
    private int maxUsers;
    private final List<User> users = new ArrayList<User>();

    /**
     * SmartFox itself declares Room as an interface, implemented by SFSRoom; here it is a class.
     */
    protected Room(int id, String name, int maxUsers) {
        this.id = id;
        this.name = name;
        this.maxUsers = maxUsers;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** A copy of the users now in the room. */
    public synchronized List<User> getUserList() {
        return new ArrayList<User>(users);
    }

    public synchronized int getUserCount() {
        return users.size();
    }

    public synchronized int getMaxUsers() {
        return maxUsers;
    }

    /** Users plus spectators allowed; this stand-in has no spectators, so it equals getMaxUsers(). */
    public synchronized int getCapacity() {
        return maxUsers;
    }

    protected synchronized void setMaxUsers(int maxUsers) {
        this.maxUsers = maxUsers;
    }

    protected synchronized void addUser(User user) {
        if (!users.contains(user)) {
            users.add(user);
        }
    }

    protected synchronized void removeUser(User user) {
        users.remove(user);
    }

    protected synchronized boolean containsUser(User user) {
        return users.contains(user);
    }

    @Override
    public String toString() {
        return "[Room: " + name + ", Id: " + id + "]";
    }
}
