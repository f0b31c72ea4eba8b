/*
 * The server's vendor cart, a list of computed product lines read by Gson.
 */
package com.global.foodpanda.android.data.models.checkout;

import java.util.List;

public class VendorCartResult
{
    public List<VendorCartProductResult> products;
}
