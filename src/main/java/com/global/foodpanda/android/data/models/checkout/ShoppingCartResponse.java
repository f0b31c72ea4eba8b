package com.global.foodpanda.android.data.models.checkout;

import com.google.gson.annotations.SerializedName;

/**
 * The basket as the server computed it.
 */
public class ShoppingCartResponse
{
    @SerializedName("total_value")
    public double totalValue;
    @SerializedName("vendor_cart")
    public VendorCartResult vendorCart;
}
