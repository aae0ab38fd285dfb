// Stand-in for the SmartFoxServer 2X Java client interface sfs2x.client.core.sockets.ISocketLayer,
// written from the app's calls (not the vendor's code).
package sfs2x.client.core.sockets;

/** The client's transport; here it only reports whether it is connected. */
public interface ISocketLayer {

    boolean isConnected();
}
