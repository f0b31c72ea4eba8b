/*
 * Sends a card payment for an order, without customer fields in the body, and maps the reply to a
 * PaymentVerifyResponse, with caching off and a longer retry policy. Its arguments are kept so
 * createCopy can rebuild it. It requires a token, but since shouldRetryOnAuthFail returns true, an
 * auth failure clears the session and passes the error to the callback instead of resending.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import eatoye.androidapp.activities.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditCardPaymentRequest extends ApiRequest<PaymentVerifyResponse>
{
    private double amount;
    private boolean storeCard;
    private String encryptedPaymentData;
    private String creditCardId;
    private String orderCode;
    private Map<String, String> extra;

    public CreditCardPaymentRequest(
            Map<String, String> fieldsMap,
            double amount,
            String orderCode,
            String encryptedPaymentData,
            boolean storeCard,
            String creditCardId,
            ProgressTracker.Listener listener,
            ResponseCallback<PaymentVerifyResponse> callback
    )
    {
        super(
                1,
                ApiUrls.cardPaymentUrl(),
                buildBody(fieldsMap, amount, orderCode, encryptedPaymentData, storeCard, creditCardId),
                callback,
                listener,
                new TypeToken<PaymentVerifyResponse>() {}.getType()
        );
        setShouldCache(false);
        // Replaces the policy the base constructor chose for method code 1.
        setRetryPolicy(new RetryPolicy(
                180000,
                0,
                1f
        ));
        this.amount = amount;
        this.storeCard = storeCard;
        this.encryptedPaymentData = encryptedPaymentData;
        this.creditCardId = creditCardId;
        this.orderCode = orderCode;
        extra = fieldsMap;
    }

    /**
     * Same layout as the customer card payment body but without customer id and email. Optional
     * fields are left out when null, fieldsMap entries go last and override keys with the same
     * name, and a JSONException stops filling and sends what was built. Example: with fieldsMap
     * {"amount":"10"} the string "10" replaces the numeric amount.
     */
    private static String buildBody(Map<String, String> fieldsMap,
                                    double amount,
                                    String orderCode,
                                    String encryptedPaymentData,
                                    boolean storeCard,
                                    String creditCardId)
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("amount", amount);
            jsonObject.put("order_code", orderCode);
            if (encryptedPaymentData != null)
            {
                jsonObject.put("encrypted_payment_data", encryptedPaymentData);
            }
            if (creditCardId != null)
            {
                jsonObject.put("credit_card_id", creditCardId);
            }
            jsonObject.put("is_credit_card_store_active", storeCard);
            jsonObject.put("authorization_3d_secure_complete_automatically", true);

            if (fieldsMap != null)
            {
                for (Map.Entry<String, String> entry: fieldsMap.entrySet())
                {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            }
        }
        catch (JSONException ignore)
        {
        }
        return jsonObject.toString();
    }

    @Override
    protected ApiRequest<PaymentVerifyResponse> createCopy()
    {
        return new CreditCardPaymentRequest(
                extra,
                amount,
                orderCode,
                encryptedPaymentData,
                storeCard,
                creditCardId,
                listener,
                callback
        );
    }

    @Override
    protected boolean shouldRetryOnAuthFail()
    {
        return true;
    }

    @Override
    protected boolean requiresAuth()
    {
        return true;
    }

    @Override
    protected int getLoadingMessageId()
    {
        return R.string.NEXTGEN_VERIFY_CARD;
    }
}
