/*
 * Fetches the city list with method code 0 and no body, so it gets the base retry policy of 12000,
 * 3 and 1.5f. No token is required, and on an auth failure handleAuthError resends one copy built
 * by createCopy.
 */
package unnamed;

import com.global.foodpanda.android.data.models.City;
import com.google.gson.reflect.TypeToken;

import eatoye.androidapp.activities.R;

import java.util.ArrayList;

public class CitiesRequest extends ApiRequest<ArrayList<City>>
{

    public CitiesRequest(
            ProgressTracker.Listener listener,
            ResponseCallback<ArrayList<City>> callback
    )
    {
        super(
                0,
                ApiUrls.citiesUrl(),
                null,
                callback,
                listener,
                new TypeToken<ArrayList<City>>() {}.getType()
        );
    }

    @Override
    protected ApiRequest<ArrayList<City>> createCopy()
    {
        return new CitiesRequest(listener, callback);
    }

    @Override
    protected int getLoadingMessageId()
    {
        return R.string.NEXTGEN_DOWNLOADING_CITIES_LOADING;
    }
}
