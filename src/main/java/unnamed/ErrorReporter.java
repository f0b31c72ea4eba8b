package unnamed;

import android.util.Log;

/**
 * Reports errors the app did not expect, with the URL that gave them.
 */
public class ErrorReporter
{
    public static void report(RequestError error, String url)
    {
        Log.e("ErrorReporter", url + (error.response != null ? " answered " + error.response.statusCode : ""), error);
    }
}
