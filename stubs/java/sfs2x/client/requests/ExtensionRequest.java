// Stand-in for the SmartFoxServer 2X Java client class sfs2x.client.requests.ExtensionRequest,
// written from the app's calls (not the vendor's code).
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;

/** A command with its parameters for the server's extension. */
public class ExtensionRequest implements IRequest {

    private final String extCmd;
    private final ISFSObject params;

    public ExtensionRequest(String extCmd, ISFSObject params) {
        this.extCmd = extCmd;
        this.params = params;
    }

    public String getExtCmd() {
        return extCmd;
    }

    public ISFSObject getParams() {
        return params;
    }
}
