/*
 * Checks the payment state of an order with method code 0, passing the order code both in the URL
 * and in a JSON body, and maps the reply to a PaymentVerifyResponse. It gets the base policy of
 * 12000, 3 and 1.5f, caching is off, and auth failures are not resent because
 * shouldRetryOnAuthFail returns true.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import eatoye.androidapp.activities.R;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderVerifyRequest extends ApiRequest<PaymentVerifyResponse>
{
    private String orderCode;

    public OrderVerifyRequest(String orderCode, ProgressTracker.Listener listener, ResponseCallback<PaymentVerifyResponse> callback)
    {
        super(
                0,
                ApiUrls.orderVerificationUrl(orderCode),
                buildBody(orderCode),
                callback,
                listener,
                new TypeToken<PaymentVerifyResponse>() {}.getType()
        );
        setShouldCache(false);
        this.orderCode = orderCode;
    }

    /**
     * The base class still adds serialize_null to the URL.
     */
    private static String buildBody(String orderCode)
    {
        // With a null order code the put stores nothing, so the body is "{}".
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("order_code", orderCode);
        }
        catch (JSONException ignore)
        {
        }
        return jsonObject.toString();
    }

    @Override
    protected ApiRequest<PaymentVerifyResponse> createCopy()
    {
        return new OrderVerifyRequest(orderCode, listener, callback);
    }

    @Override
    protected boolean shouldRetryOnAuthFail()
    {
        return true;
    }

    @Override
    protected int getLoadingMessageId()
    {
        return R.string.NEXTGEN_VERIFY_CARD;
    }
}
