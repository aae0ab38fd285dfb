// Stand-in for the SmartFoxServer 2X Java client class sfs2x.client.requests.LogoutRequest,
// written from the app's calls (not the vendor's code).
package sfs2x.client.requests;

/** Logs out of the zone; the connection stays open. */
public class LogoutRequest implements IRequest {

    public LogoutRequest() {
    }
}
