// Test hook for the Google Analytics stand-ins under stubs/java/com/google/android/gms/analytics (not the SDK's
// code): every hit any Tracker sent, and the activity starts and stops reported. A hit is a map of
// Measurement Protocol parameters with a leading "&": "&t" hit type ("event" or "screenview"), "&ec" category,
// "&ea" action, "&el" label, "&cd" screen name (from Tracker.setScreenName), and "&cs", "&cm", "&cn", "&ck",
// "&cc" campaign source, medium, name, keyword and content (from the utm_* parameters of
// setCampaignParamsFromUrl).
package standin.services;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AnalyticsStandin {

    private static final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
    private static int activityStarts;
    private static int activityStops;

    private AnalyticsStandin() {
    }

    // ---------------------------------------------------------------- for tests

    /** The hits sent, oldest first. */
    public static synchronized List<Map<String, String>> sentHits() {
        return new ArrayList<Map<String, String>>(hits);
    }

    /** GoogleAnalytics.reportActivityStart calls. */
    public static synchronized int activityStarts() {
        return activityStarts;
    }

    /** GoogleAnalytics.reportActivityStop calls. */
    public static synchronized int activityStops() {
        return activityStops;
    }

    public static synchronized void reset() {
        hits.clear();
        activityStarts = 0;
        activityStops = 0;
    }

    // ---------------------------------------------------------------- for the stand-in classes

    public static synchronized void recordHit(Map<String, String> hit) {
        hits.add(Collections.unmodifiableMap(new LinkedHashMap<String, String>(hit)));
    }

    public static synchronized void countActivityStart() {
        activityStarts++;
    }

    public static synchronized void countActivityStop() {
        activityStops++;
    }
}
