// Stand-in for the SmartFoxServer 2X Java client interface sfs2x.client.requests.IRequest,
// written from the app's calls (not the vendor's code).
package sfs2x.client.requests;

/**
 * A request the client sends with SmartFox.send(IRequest). In this stand-in every request is
 * handed to the in-process server (standin.sfs.GameServer), which reads it through the request
 * class's getters.
 */
public interface IRequest {
}
