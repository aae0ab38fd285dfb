// Stand-in for the SmartFoxServer 2X Java client class sfs2x.client.core.BaseEvent,
// written from the app's calls (not the vendor's code).
package sfs2x.client.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** An event: its type name and its arguments by name. */
public class BaseEvent {

    private final String type;
    private final Map<String, Object> arguments;

    public BaseEvent(String type) {
        this(type, null);
    }

    public BaseEvent(String type, Map<String, Object> arguments) {
        this.type = type;
        this.arguments = arguments == null
                ? Collections.<String, Object>emptyMap()
                : Collections.unmodifiableMap(new HashMap<String, Object>(arguments));
    }

    public String getType() {
        return type;
    }

    /** The arguments (read-only); absent keys answer null. */
    public Map<String, Object> getArguments() {
        return arguments;
    }

    @Override
    public String toString() {
        return "BaseEvent{type=" + type + ", arguments=" + arguments.keySet() + "}";
    }
}
