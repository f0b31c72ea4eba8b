/*
 * A product with a name, a base price and its variations; only the id is private, behind getId.
 */
package com.global.foodpanda.android.data.models.vendors;

import java.util.List;

public class Product
{
    private int id;
    public String name;
    public double price;
    public List<ProductVariation> variations;

    public int getId()
    {
        return id;
    }
}
