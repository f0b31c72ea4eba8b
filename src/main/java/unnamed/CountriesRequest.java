/*
 * Loads the country list from a fixed configuration URL and parses it with parseData, since "data"
 * is an array there. It then keeps only countries on the allow list and sorts them with Country's
 * compareTo. No token is needed, and the base still appends language_id and serialize_null to the
 * URL.
 */
package unnamed;

import com.global.foodpanda.android.data.models.Country;
import com.google.gson.reflect.TypeToken;

import eatoye.androidapp.activities.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;

public class CountriesRequest extends ApiRequest<ArrayList<Country>>
{
    public CountriesRequest(
            ProgressTracker.Listener listener,
            ResponseCallback<ArrayList<Country>> callback
    )
    {
        super(
                0,
                String.format("https://api.delivery.example/configuration/getmobilecountries?environment=%1$s&platform=android&version=%2$s&brand=%3$s",
                        "live",
                        "5.0",
                        "sampleapp"
                ),
                null,
                callback,
                listener,
                new TypeToken<ArrayList<Country>>() {}.getType()
        );
    }

    // An empty allow list admits every country.
    private boolean isAllowedCountry(Country c)
    {
        // Matching ignores case, so an allow list of "PK" admits a country coded "pk"; a null code
        // never matches a non-empty list.
        if (ApiAllowList.ALLOWED_COUNTRY_CODES.length > 0)
        {
            for (String code : ApiAllowList.ALLOWED_COUNTRY_CODES)
            {
                if (code.equalsIgnoreCase(c.getCode()))
                {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    protected NetworkResult<ArrayList<Country>> parseNetworkResponse(NetworkResponse response)
    {
        NetworkResult<ArrayList<Country>> result;
        if (ErrorChecker.hasError(response))
        {
            result = NetworkResult.error(new ApiException(response));
        }
        else
        {
            try
            {
                // A body whose "data" is not an array throws here, because only
                // UnsupportedEncodingException is caught.
                ArrayList<Country> countries = parseData(new String(response.data, Charsets.parseCharset(response.headers)));
                // A missing "data" key gives null, which reaches the callback as a successful null
                // result.
                if (countries != null)
                {
                    ArrayList<Country> filteredCountries = new ArrayList<Country>();

                    for (Country c : countries)
                    {
                        if (isAllowedCountry(c))
                        {
                            filteredCountries.add(c);
                        }
                    }

                    countries = filteredCountries;
                    // Sorting runs on the filtered list only.
                    Collections.sort(countries);
                }

                result = NetworkResult.success(countries, Charsets.parseCacheHeaders(response));
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
                result = NetworkResult.error(new NetworkFailure(e));
            }
        }

        return result;
    }

    @Override
    protected ApiRequest<ArrayList<Country>> createCopy()
    {
        return new CountriesRequest(listener, callback);
    }

    @Override
    protected int getLoadingMessageId()
    {
        return R.string.NEXTGEN_DOWNLOADING_COUNTRIES_LOADING;
    }
}
