// Stand-in for the SmartFoxServer 2X Java client type sfs2x.client.entities.User,
// written from the app's calls (not the vendor's code).
package sfs2x.client.entities;

import java.util.LinkedHashMap;
import java.util.Map;

import sfs2x.client.entities.variables.UserVariable;

/**
 * A user known to the client. The in-process server stand-in (standin.sfs.GameServer) creates the
 * instances; client and server share them.
 */
public class User {

    private final int id;
    private final String name;
    private final boolean guest;
    private final Map<String, UserVariable> variables = new LinkedHashMap<String, UserVariable>();

    /**
     * SmartFox itself declares User as an interface, implemented by SFSUser; here it is a class.
     */
    protected User(int id, String name, boolean guest) {
        this.id = id;
        this.name = name;
        this.guest = guest;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isGuest() {
        return guest;
    }

    /** The variable of that name, or null. */
    public synchronized UserVariable getVariable(String varName) {
        return variables.get(varName);
    }

    /** Sets (or, for a null-valued variable, removes) a variable on this user. */
    public synchronized void setVariable(UserVariable variable) {
        if (variable == null) {
            return;
        }
        if (variable.getValue() == null) {
            variables.remove(variable.getName());
        } else {
            variables.put(variable.getName(), variable);
        }
    }

    @Override
    public String toString() {
        return "[User: " + name + ", Id: " + id + "]";
    }
}
