/*
 * Posts a new address built from the caller's JSON and parses the saved Address.
 * shouldRetryOnAuthFail returns true, so an auth failure is not resent and its error goes to the
 * callback. The bearer header is sent whenever OAuth data exists.
 */
package unnamed;

import com.global.foodpanda.android.data.models.Address;
import com.google.gson.reflect.TypeToken;

import eatoye.androidapp.activities.R;

import org.json.JSONObject;

public class CreateAddressRequest extends ApiRequest<Address>
{
    JSONObject body;

    public CreateAddressRequest(JSONObject json, ProgressTracker.Listener listener, ResponseCallback<Address> callback)
    {
        super(
                1,
                ApiUrls.addressesUrl(0),
                json.toString(),
                callback,
                listener,
                new TypeToken<Address>() {}.getType()
        );
        // The JSONObject is kept so createCopy serializes it again; the body this instance sends
        // is the string taken at construction.
        body = json;
    }

    @Override
    protected ApiRequest<Address> createCopy()
    {
        return new CreateAddressRequest(body, listener, callback);
    }

    @Override
    protected boolean shouldRetryOnAuthFail()
    {
        return true;
    }

    @Override
    protected int getLoadingMessageId()
    {
        return R.string.NEXTGEN_CREATING_NEW_ADDRESS;
    }
}
