/*
 * Reads and writes session values in one private SharedPreferences file named app_session, fetched
 * from the application context on each call. The counters and the start time fall back to 0 when
 * unset. The country data is kept as a Gson JSON string and turned back into CountryLocalData on
 * read. clearAuthentication drops only AuthManager's OAuth data and leaves the stored values.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.global.foodpanda.android.FoodpandaApplication;
import com.global.foodpanda.android.data.models.CountryLocalData;
import com.google.gson.Gson;

/**
 * The session's state, stored in the app's SharedPreferences; the OAuth data lives in
 * AuthManager.
 */
public class AppSession
{
    private static final String SESSION_START = "session_start";
    private static final String SESSION_COUNT = "session_count";
    private static final String TRANSACTION_COUNT = "transaction_count";
    private static final String COUNTRY_DATA = "country_data";

    private static SharedPreferences preferences()
    {
        return FoodpandaApplication.getAppContext().getSharedPreferences("app_session", Context.MODE_PRIVATE);
    }

    public static long getSessionStart()
    {
        return preferences().getLong(SESSION_START, 0);
    }

    public static void setSessionStart(long sessionStart)
    {
        preferences().edit().putLong(SESSION_START, sessionStart).apply();
    }

    public static int getSessionCount()
    {
        return preferences().getInt(SESSION_COUNT, 0);
    }

    public static void setSessionCount(int sessionCount)
    {
        preferences().edit().putInt(SESSION_COUNT, sessionCount).apply();
    }

    public static int getTransactionCount()
    {
        return preferences().getInt(TRANSACTION_COUNT, 0);
    }

    public static CountryLocalData getCountryData()
    {
        // With nothing stored, getString gives null and Gson's fromJson returns null for it, so
        // callers get null instead of an empty object.
        return new Gson().fromJson(preferences().getString(COUNTRY_DATA, null), CountryLocalData.class);
    }

    public static void setCountryData(CountryLocalData countryData)
    {
        // apply() writes to disk in the background, but a read that follows in the same process
        // sees the new value at once.
        preferences().edit().putString(COUNTRY_DATA, new Gson().toJson(countryData)).apply();
    }

    public static void clearAuthentication()
    {
        // Null data skips the sign-in callback in setOAuthData.
        AuthManager.setOAuthData(null);
    }
}
