// Stand-in for the SmartFoxServer 2X Java client class sfs2x.client.requests.LoginRequest,
// written from the app's calls (not the vendor's code).
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;

/** Logs into a zone; an empty user name asks for a guest login. */
public class LoginRequest implements IRequest {

    private final String userName;
    private final String password;
    private final String zoneName;
    private final ISFSObject params;

    public LoginRequest(String userName, String password, String zoneName) {
        this(userName, password, zoneName, null);
    }

    public LoginRequest(String userName, String password, String zoneName, ISFSObject params) {
        this.userName = userName;
        this.password = password;
        this.zoneName = zoneName;
        this.params = params;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getZoneName() {
        return zoneName;
    }

    /** The custom login parameters, or null. */
    public ISFSObject getParams() {
        return params;
    }
}
