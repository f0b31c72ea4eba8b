/*
 * Sends a card payment for an order on behalf of a given customer, with the customer id and email
 * in the JSON body, and maps the reply to a PaymentVerifyResponse. The constructor keeps its
 * arguments in fields so createCopy can rebuild the same request when handleAuthError resends it.
 * It requires an access token, and because shouldRetryOnAuthFail stays false, a 401 leads to one
 * resend of a copy.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import eatoye.androidapp.activities.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CardPaymentRequest extends ApiRequest<PaymentVerifyResponse>
{
    private double amount;
    private boolean storeCard;
    private String encryptedPaymentData;
    private String creditCardId;
    private String orderCode;
    private String customerEmail;
    private int customerId;
    private Map<String, String> extra;

    public CardPaymentRequest(
            int customerUniqueId,
            String eMail,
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
                ApiUrls.customerCardPaymentUrl(),
                buildBody(fieldsMap, customerUniqueId, eMail, amount, orderCode, encryptedPaymentData, storeCard, creditCardId),
                callback,
                listener,
                new TypeToken<PaymentVerifyResponse>() {}.getType()
        );
        // Caching is turned off, and the base retry policy for method code 1 is replaced with
        // 180000, 0 and 1f.
        setShouldCache(false);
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
        customerEmail = eMail;
        customerId = customerUniqueId;
        extra = fieldsMap;
    }

    /**
     * Builds the body in a fixed order: amount, order code, customer id and email, then the
     * encrypted data and card id (each left out when null), the store flag and the automatic 3-D
     * Secure flag. fieldsMap entries go last and overwrite any key with the same name. A
     * JSONException stops filling and whatever was built is sent, so a NaN amount, which org.json
     * rejects, gives "{}".
     */
    private static String buildBody(Map<String, String> fieldsMap,
                                    int customerUniqueId,
                                    String eMail,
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
            jsonObject.put("customer_id", customerUniqueId);
            jsonObject.put("customer_email", eMail);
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
        // Reuses the same listener and callback, so a resent copy reports to the same places as
        // the first attempt.
        return new CardPaymentRequest(
                customerId,
                customerEmail,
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
