/*
 * Helpers that read the app's versionName from the package manager and show long toasts, either
 * from a string resource id or from a literal message.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.global.foodpanda.android.FoodpandaApplication;

public class CurrencyUtils
{
    // The manifest's versionName.
    public static String getAppVersion()
    {
        Context context = FoodpandaApplication.getAppContext();
        try
        {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // Callers get null instead of the checked exception when the package lookup fails.
            return null;
        }
    }

    public static void showToast(Context context, int messageId)
    {
        Toast.makeText(context, messageId, Toast.LENGTH_LONG).show();
    }

    public static void showToast(Context context, String message)
    {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
