// Stand-in for the SmartFoxServer 2X Java client class sfs2x.client.requests.SetUserVariablesRequest,
// written from the app's calls (not the vendor's code).
package sfs2x.client.requests;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sfs2x.client.entities.variables.UserVariable;

/** Sets variables on the client's own user. */
public class SetUserVariablesRequest implements IRequest {

    private final List<UserVariable> userVariables;

    public SetUserVariablesRequest(List<UserVariable> userVariables) {
        this.userVariables = userVariables == null
                ? Collections.<UserVariable>emptyList()
                : Collections.unmodifiableList(new ArrayList<UserVariable>(userVariables));
    }

    public List<UserVariable> getUserVariables() {
        return userVariables;
    }
}
