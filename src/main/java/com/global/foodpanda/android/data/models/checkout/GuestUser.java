package com.global.foodpanda.android.data.models.checkout;

import com.google.gson.annotations.SerializedName;

/**
 * The customer an order was created for, and the order's code.
 */
public class GuestUser
{
    @SerializedName("customer_id")
    public int customerId;
    public String email;
    @SerializedName("order_code")
    public String orderCode;
}
