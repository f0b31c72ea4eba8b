/*
 * A product, the variation picked for it and a quantity, with getters only; ShoppingCart holds a
 * list of these.
 */
package com.global.foodpanda.android.data.models.checkout;

import com.global.foodpanda.android.data.models.vendors.Product;
import com.global.foodpanda.android.data.models.vendors.ProductVariation;

/**
 * A product in the cart, with the variation chosen for it and how many.
 */
public class LocalShoppingCartProduct
{
    private Product product;
    private ProductVariation selection;
    private int quantity;

    /**
     * All three values are stored as given with no checks, so a null selection or a zero quantity
     * passes through unchanged.
     */
    public LocalShoppingCartProduct(Product product, ProductVariation selection, int quantity)
    {
        this.product = product;
        this.selection = selection;
        this.quantity = quantity;
    }

    public Product getProduct()
    {
        return product;
    }

    public ProductVariation getSelection()
    {
        return selection;
    }

    public int getQuantity()
    {
        return quantity;
    }
}
