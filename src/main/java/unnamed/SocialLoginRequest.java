/*
 * Exchanges a social token for the user's data, asking the endpoint to include wallet and social
 * login details, and parses the reply into UserData with a UserData.Adapter. submit queues it only
 * when an access token exists, and auth failures are passed on rather than resent.
 */
package unnamed;

import com.global.foodpanda.android.data.models.account.UserData;
import com.google.gson.reflect.TypeToken;

import eatoye.androidapp.activities.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialLoginRequest extends ApiRequest<UserData>
{
    private String socialToken;

    public SocialLoginRequest(String socialToken, ProgressTracker.Listener listener, ResponseCallback<UserData> callback)
    {
        super(1,
                ApiUrls.appendQuery(ApiUrls.socialLoginUrl(), "include=wallet,social_login"),
                buildBody(socialToken),
                callback,
                listener,
                new TypeToken<UserData>()
                {
                }.getType()
        );
        this.socialToken = socialToken;
        // Set here because copyState does not carry the adapter, so each copy from createCopy gets
        // its own.
        setTypeAdapter(new UserData.Adapter(), UserData.class);
    }

    /**
     * The token key is left out when null, while the platform key is always set to a fixed value;
     * put errors are ignored.
     */
    private static String buildBody(String socialToken)
    {
        JSONObject jsonObject = new JSONObject();
        if (socialToken != null)
        {
            try
            {
                jsonObject.put("social_token", socialToken);
            }
            catch (JSONException e)
            {
            }
        }
        try
        {
            jsonObject.put("platform", "facebook");
        }
        catch (JSONException e)
        {
        }
        return jsonObject.toString();
    }

    @Override
    protected ApiRequest<UserData> createCopy()
    {
        return new SocialLoginRequest(socialToken, listener, callback);
    }

    @Override
    protected boolean shouldRetryOnAuthFail()
    {
        return true;
    }

    @Override
    protected int getLoadingMessageId()
    {
        return R.string.NEXTGEN_LOG_IN;
    }

    @Override
    protected boolean requiresAuth()
    {
        return true;
    }
}
