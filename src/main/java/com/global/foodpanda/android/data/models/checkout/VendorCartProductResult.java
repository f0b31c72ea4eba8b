/*
 * One product line of the server's computed cart: its product id, its quantity and total_price,
 * the last read only through getTotalPrice.
 */
package com.global.foodpanda.android.data.models.checkout;

import com.google.gson.annotations.SerializedName;

public class VendorCartProductResult
{
    @SerializedName("product_id")
    public int productId;
    public int quantity;
    @SerializedName("total_price")
    private double totalPrice;

    public double getTotalPrice()
    {
        return totalPrice;
    }
}
