/*
 * Posts a cart to the calculation endpoint and parses a ShoppingCartResponse, reading dates as
 * "yyyy-MM-dd" with caching off; an access token is required before submit queues it.
 */
package unnamed;

import com.global.foodpanda.android.data.models.checkout.ShoppingCartResponse;
import com.google.gson.reflect.TypeToken;

import eatoye.androidapp.activities.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CartCalculateRequest extends ApiRequest<ShoppingCartResponse>
{
    private JSONObject body;

    public CartCalculateRequest(JSONObject json, ProgressTracker.Listener listener, ResponseCallback<ShoppingCartResponse> callback)
    {
        super(
                1,
                ApiUrls.cartCalculationUrl(),
                addExpressDeliveryFlag(json).toString(),
                callback,
                listener,
                new TypeToken<ShoppingCartResponse>() {}.getType()
        );
        setShouldCache(false);
        // Keeps the caller's object, which already carries the express-delivery flag, so
        // createCopy putting the same key again leaves it unchanged.
        body = json;
        setDateFormat("yyyy-MM-dd");
    }

    /**
     * Mutates and returns the caller's JSONObject, so the flag is also visible to whoever built
     * it; a JSONException only prints the stack trace.
     */
    private static JSONObject addExpressDeliveryFlag(JSONObject jsonObject)
    {
        try
        {
            jsonObject.put("ignore_express_delivery_payment", true);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected ApiRequest<ShoppingCartResponse> createCopy()
    {
        return new CartCalculateRequest(body, listener, callback);
    }

    @Override
    protected int getLoadingMessageId()
    {
        return R.string.NEXTGEN_CALCULATING_BASKET;
    }
    @Override
    protected boolean requiresAuth()
    {
        return true;
    }
}
