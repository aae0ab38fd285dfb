// Stand-in for the SmartFoxServer 2X Java client class sfs2x.client.bitswarm.BitSwarmClient: the
// members DevManager reads, written from the app's calls (not the vendor's code).
package sfs2x.client.bitswarm;

import sfs2x.client.SmartFox;
import sfs2x.client.core.sockets.ISocketLayer;

/**
 * The socket engine of a {@link SmartFox}. The in-process stand-in never reconnects by itself, so
 * the reconnection state is always false.
 */
public class BitSwarmClient {

    private static final int RECONNECTION_DELAY_MILLIS = 1000;

    private final SmartFox sfs;
    private final ISocketLayer socket;

    public BitSwarmClient(final SmartFox sfs) {
        this.sfs = sfs;
        this.socket = new ISocketLayer() {
            @Override
            public boolean isConnected() {
                return sfs.isConnected();
            }
        };
    }

    public boolean isConnected() {
        return sfs.isConnected();
    }

    public boolean isReconnecting() {
        return false;
    }

    public boolean isAttemptingReconnection() {
        return false;
    }

    public int getReconnectionDelayMillis() {
        return RECONNECTION_DELAY_MILLIS;
    }

    public int getReconnectionSeconds() {
        return sfs.getReconnectionSeconds();
    }

    public ISocketLayer getSocket() {
        return socket;
    }
}
