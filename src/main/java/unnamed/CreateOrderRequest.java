/*
 * Posts an order built from the caller's JSON and maps the reply to a GuestUser. It requires an
 * access token, and because shouldRetryOnAuthFail stays false, a 401 clears the session and
 * resubmits one copy, which goes through submit's token check again.
 */
package unnamed;

import com.global.foodpanda.android.data.models.checkout.GuestUser;
import com.google.gson.reflect.TypeToken;

import eatoye.androidapp.activities.R;

import org.json.JSONObject;

public class CreateOrderRequest extends ApiRequest<GuestUser>
{
    JSONObject body;

    public CreateOrderRequest(JSONObject json, ProgressTracker.Listener listener, ResponseCallback<GuestUser> callback)
    {
        super(
                1,
                ApiUrls.createOrderUrl(),
                json.toString(),
                callback,
                listener,
                new TypeToken<GuestUser>() {}.getType()
        );
        body = json;
    }

    @Override
    protected ApiRequest<GuestUser> createCopy()
    {
        return new CreateOrderRequest(body, listener, callback);
    }


    @Override
    protected int getLoadingMessageId()
    {
        return R.string.NEXTGEN_CREATING_ORDER;
    }

    @Override
    protected boolean requiresAuth()
    {
        return true;
    }
}
