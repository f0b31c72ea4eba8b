/*
 * Updates an address by id with method code 2, sending the caller's JSON and parsing the stored
 * Address, under the base policy of 60000, 0 and 1.5f. Both id and JSON are kept so createCopy
 * builds the same request, and auth failures reach the callback instead of being resent.
 */
package unnamed;

import com.global.foodpanda.android.data.models.Address;
import com.google.gson.reflect.TypeToken;

import eatoye.androidapp.activities.R;

import org.json.JSONObject;

public class UpdateAddressRequest extends ApiRequest<Address>
{
    private int addressId;

    private JSONObject body;

    public UpdateAddressRequest(
            int id,
            JSONObject json,
            ProgressTracker.Listener listener,
            ResponseCallback<Address> callback
    )
    {
        super(2,
                ApiUrls.addressUrl(id),
                json.toString(),
                callback,
                listener,
                new TypeToken<Address>()
                {
                }.getType()
        );
        body = json;
        addressId = id;
    }

    @Override
    protected ApiRequest<Address> createCopy()
    {
        return new UpdateAddressRequest(addressId, body, listener, callback);
    }

    @Override
    protected boolean shouldRetryOnAuthFail()
    {
        return true;
    }

    @Override
    protected int getLoadingMessageId()
    {
        return R.string.NEXTGEN_UPDATING_ADDRESS;
    }
}
