// Stand-in for the analytics service: each event is written to the log under the tag
// "Analytics" and sent nowhere.
package analytics;

import android.util.Log;

public class Analytics {
    public static void logEvent(String event) {
        Log.i("Analytics", event);
    }
}
