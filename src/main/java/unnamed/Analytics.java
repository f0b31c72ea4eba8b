/*
 * A single shared logger that writes each event's name and attribute map to the Android log under
 * the tag Analytics.
 */
package unnamed;

import android.util.Log;

public class Analytics
{
    private static final Analytics instance = new Analytics();

    public static Analytics getInstance()
    {
        return instance;
    }

    public void logEvent(AnalyticsEvent event)
    {
        Log.i("Analytics", event.name + " " + event.attributes);
    }
}
