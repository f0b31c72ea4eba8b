/*
 * Writes a message to the Android log at info level under the fixed tag Logger.
 */
package unnamed;

import android.util.Log;

public class Logger
{
    public static void log(String message)
    {
        Log.i("Logger", message);
    }
}
