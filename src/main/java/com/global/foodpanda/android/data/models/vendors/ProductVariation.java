/*
 * A product variation, carrying only its own price.
 */
package com.global.foodpanda.android.data.models.vendors;

public class ProductVariation
{
    public double price;
}
