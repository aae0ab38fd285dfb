package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Tells whether a receiver registered in BroadcastManager takes an intent (for example whether
 * MainActivity, which registers while in the foreground, is active), and hands the intent to it.
 */
public class ActivityChecker {

    private final BroadcastManager broadcastManager;

    private ActivityChecker(BroadcastManager broadcastManager) {
        this.broadcastManager = broadcastManager;
    }

    public static ActivityChecker forContext(Context context) {
        return new ActivityChecker(BroadcastManager.getInstance(context));
    }

    /**
     * Delivers the intent to the receivers registered in BroadcastManager whose filter matches.
     * @return whether any did match
     */
    public boolean isActive(Intent intent) {
        return broadcastManager.deliver(intent);
    }
}
