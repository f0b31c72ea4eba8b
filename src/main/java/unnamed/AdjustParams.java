/*
 * Builds the partner parameters for Adjust events from the session id, the app version, the Build
 * constants and the screen size in pixels.
 */
package unnamed;

import android.os.Build;
import android.util.DisplayMetrics;

import com.global.foodpanda.android.FoodpandaApplication;

import java.util.HashMap;

/**
 * The parameters every Adjust event carries: the session id, the device and the app.
 */
public class AdjustParams
{
    /**
     * Writes into and returns the caller's map, so any existing keys with these names are
     * overwritten. The screen size reads as width x height, for example 1080x1920.
     * FoodpandaApplication.onCreate must have run first, because this reads the app context.
     */
    public static HashMap<String, String> fillParams(HashMap<String, String> params, String sessionId)
    {
        DisplayMetrics metrics = FoodpandaApplication.getAppContext().getResources().getDisplayMetrics();
        params.put("session_id", sessionId);
        params.put("app_version", CurrencyUtils.getAppVersion());
        params.put("device", Build.DEVICE);
        params.put("device_model", Build.MODEL);
        params.put("device_manufacturer", Build.MANUFACTURER);
        params.put("display_size", metrics.widthPixels + "x" + metrics.heightPixels);
        return params;
    }

    public static HashMap<String, String> getPartnerParams()
    {
        return fillParams(new HashMap<>(), SessionIds.getSessionId());
    }
}
