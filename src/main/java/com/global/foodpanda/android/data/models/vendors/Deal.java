/*
 * Read-only deal data filled by Gson, with snake_case JSON keys mapped onto its fields through
 * SerializedName. It holds a description, a destination and its id, the discount type and amount,
 * the minimum order value and the restaurant id.
 */
package com.global.foodpanda.android.data.models.vendors;

import com.google.gson.annotations.SerializedName;

public class Deal
{
    private int id;
    private String description;
    private String destination;
    @SerializedName("destination_id")
    private int destinationId;
    @SerializedName("discount_type")
    private String discountType;
    /**
     * As a double, fractional amounts keep their decimals; a missing key leaves it at 0.0, as Gson
     * does for primitives.
     */
    @SerializedName("discount_amount")
    private double discountAmount;
    @SerializedName("min_order_value")
    private double minOrderValue;
    @SerializedName("restaurant_id")
    private int restaurantId;

    public int getId()
    {
        return id;
    }

    public String getDescription()
    {
        return description;
    }

    public String getDestination()
    {
        return destination;
    }

    public int getDestinationId()
    {
        return destinationId;
    }

    public String getDiscountType()
    {
        return discountType;
    }

    public double getDiscountAmount()
    {
        return discountAmount;
    }

    public double getMinOrderValue()
    {
        return minOrderValue;
    }

    public int getRestaurantId()
    {
        return restaurantId;
    }
}
