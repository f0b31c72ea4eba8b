/*
 * Sends a password change as JSON with method code 2 to the customer endpoint, asking for wallet,
 * social login and OAuth token details, and parses the UserData reply. No token is required to
 * submit, but the bearer header is still added when OAuth data exists because
 * shouldRetryOnAuthFail returns true. Auth failures are not resent.
 */
package unnamed;

import com.global.foodpanda.android.data.models.account.UserData;
import com.google.gson.reflect.TypeToken;

import eatoye.androidapp.activities.R;

import org.json.JSONObject;

public class UpdatePasswordRequest extends ApiRequest<UserData>
{
    private final JSONObject body;

    public UpdatePasswordRequest(
            JSONObject jsonObject,
            ProgressTracker.Listener listener,
            ResponseCallback<UserData> callback
    )
    {
        super(2,
                ApiUrls.appendQuery(ApiUrls.customerUrl(), "include=wallet,social_login,oauth_access_token"),
                jsonObject.toString(),
                callback,
                listener,
                new TypeToken<UserData>()
                {
                }.getType()
        );
        body = jsonObject;
    }

    @Override
    protected ApiRequest<UserData> createCopy()
    {
        return new UpdatePasswordRequest(body, listener, callback);
    }

    @Override
    protected boolean shouldRetryOnAuthFail()
    {
        return true;
    }

    @Override
    protected int getLoadingMessageId()
    {
        return R.string.NEXTGEN_UPDATING_PASSWORD;
    }
}
