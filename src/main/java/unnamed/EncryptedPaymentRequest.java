/*
 * Posts only encrypted payment data and parses an EncryptedPaymentResponse, with caching off and
 * the method-1 retry policy replaced by 180000, 0 and 1f. A token is required, and with
 * shouldRetryOnAuthFail true, auth failures reach the callback instead of being resent.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import eatoye.androidapp.activities.R;

import org.json.JSONException;
import org.json.JSONObject;

public class EncryptedPaymentRequest extends ApiRequest<EncryptedPaymentResponse>
{
    private String encryptedPaymentData;
    public EncryptedPaymentRequest(
            String encryptedPaymentData,
            ProgressTracker.Listener listener,
            ResponseCallback<EncryptedPaymentResponse> callback
    )
    {
        super(
                1,
                ApiUrls.encryptedPaymentUrl(),
                buildBody(encryptedPaymentData),
                callback,
                listener,
                new TypeToken<EncryptedPaymentResponse>()
                {
                }.getType()
        );
        setShouldCache(false);
        setRetryPolicy(new RetryPolicy(
                180000,
                0,
                1f
        ));
        // Kept so createCopy can rebuild the same body for a resent copy.
        this.encryptedPaymentData = encryptedPaymentData;
    }

    /**
     * A null value gives "{}".
     */
    private static String buildBody(String encryptedPaymentData)
    {
        JSONObject jsonObject = new JSONObject();
        if (encryptedPaymentData != null)
        {
            try
            {
                jsonObject.put("encrypted_payment_data", encryptedPaymentData);
            }
            catch (JSONException e)
            {
            }
        }
        return jsonObject.toString();
    }

    @Override
    protected int getLoadingMessageId()
    {
        return R.string.NEXTGEN_VERIFY_CARD;
    }

    @Override
    protected boolean shouldRetryOnAuthFail()
    {
        return true;
    }

    @Override
    protected ApiRequest<EncryptedPaymentResponse> createCopy()
    {
        return new EncryptedPaymentRequest(
                encryptedPaymentData,
                listener,
                callback
        );
    }

    @Override
    protected boolean requiresAuth()
    {
        return true;
    }
}
