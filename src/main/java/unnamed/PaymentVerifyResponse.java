package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * The payment status of an order: "pending" until its payments cover the amount, then "paid".
 */
public class PaymentVerifyResponse
{
    @SerializedName("order_code")
    public String orderCode;
    public String status;
}
