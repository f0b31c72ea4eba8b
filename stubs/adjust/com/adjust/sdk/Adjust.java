// Stand-in for the Adjust SDK (ad attribution, not rebuilt here): trackEvent sends nothing; it
// logs each event and keeps it in trackedEvents, where a run can read it.
package com.adjust.sdk;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Adjust
{
    public static final List<AdjustEvent> trackedEvents = new CopyOnWriteArrayList<>();

    public static void trackEvent(AdjustEvent event)
    {
        trackedEvents.add(event);
        Log.i("Adjust", event.eventToken + " callback=" + event.callbackParameters
                + " partner=" + event.partnerParameters
                + (event.revenue != null ? " revenue=" + event.revenue + " " + event.currency : ""));
    }
}
