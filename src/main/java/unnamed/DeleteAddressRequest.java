/*
 * Deletes one address by id using method code 3, no body and a Void response type, so it gets the
 * base policy of 60000, 0 and 1.5f. Caching is left as the superclass sets it, and auth failures
 * are not resent because shouldRetryOnAuthFail returns true.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import eatoye.androidapp.activities.R;

public class DeleteAddressRequest extends ApiRequest<Void>
{
    private int addressId;

    public DeleteAddressRequest(int id, ProgressTracker.Listener listener, ResponseCallback<Void> callback)
    {
        super(
                3,
                ApiUrls.addressUrl(id),
                null,
                callback,
                listener,
                new TypeToken<Void>() {}.getType()
        );
        addressId = id;
    }

    @Override
    protected ApiRequest<Void> createCopy()
    {
        return new DeleteAddressRequest(addressId, listener, callback);
    }

    @Override
    protected boolean shouldRetryOnAuthFail()
    {
        return true;
    }

    @Override
    protected int getLoadingMessageId()
    {
        return R.string.NEXTGEN_DELETING_ADDRESS;
    }
}
