// Stand-in for the SmartFoxServer 2X Java client class sfs2x.client.requests.PublicMessageRequest,
// written from the app's calls (not the vendor's code).
package sfs2x.client.requests;

/** A chat message to everyone in the room joined last, the sender included. */
public class PublicMessageRequest implements IRequest {

    private final String message;

    public PublicMessageRequest(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
