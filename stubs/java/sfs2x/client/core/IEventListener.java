// Stand-in for the SmartFoxServer 2X Java client interface sfs2x.client.core.IEventListener,
// written from the app's calls (not the vendor's code).
package sfs2x.client.core;

import com.smartfoxserver.v2.exceptions.SFSException;

/** Receives the events a {@link EventDispatcher} hands on. */
public interface IEventListener {

    void dispatch(BaseEvent event) throws SFSException;
}
