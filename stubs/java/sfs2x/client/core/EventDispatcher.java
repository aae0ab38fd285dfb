// Stand-in for the SmartFoxServer 2X Java client class sfs2x.client.core.EventDispatcher,
// written from the app's calls (not the vendor's code).
package sfs2x.client.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps listeners per event type and calls them, in the order they were added, on the thread that
 * dispatches. Adding the same listener twice for one type keeps it once. A listener's exception is
 * logged and does not stop the other listeners.
 */
public class EventDispatcher {

    private final Map<String, List<IEventListener>> listeners = new LinkedHashMap<String, List<IEventListener>>();

    public synchronized void addEventListener(String eventType, IEventListener listener) {
        if (eventType == null || listener == null) {
            return;
        }
        List<IEventListener> list = listeners.get(eventType);
        if (list == null) {
            list = new ArrayList<IEventListener>();
            listeners.put(eventType, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void removeAllEventListeners() {
        listeners.clear();
    }

    public void dispatchEvent(BaseEvent event) {
        List<IEventListener> targets;
        synchronized (this) {
            List<IEventListener> list = listeners.get(event.getType());
            if (list == null) {
                return;
            }
            targets = new ArrayList<IEventListener>(list);
        }
        for (IEventListener listener : targets) {
            try {
                listener.dispatch(event);
            } catch (Exception e) {
                System.out.println("[SFS stand-in] listener failed on '" + event.getType() + "': " + e);
                e.printStackTrace(System.out);
            }
        }
    }

    @Override
    public synchronized String toString() {
        int n = 0;
        for (List<IEventListener> list : listeners.values()) {
            n += list.size();
        }
        return "EventDispatcher{types=" + listeners.size() + ", listeners=" + n + "}";
    }
}
