/*
 * A vendor as Gson reads it: id, name, accepted payment methods, chain, rating, review count,
 * menus and cuisines. toString returns the name, so a list of vendors can show as their names.
 */
package com.global.foodpanda.android.data.models.vendors;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import unnamed.Chain;

public class Vendor
{
    public int id;
    public String name;
    @SerializedName("payment_methods")
    public List<String> paymentMethods;
    public Chain chain;
    public double rating;
    @SerializedName("review_count")
    public int reviewCount;
    public List<Menu> menus;
    public List<Cuisine> cuisines;

    @Override
    public String toString()
    {
        return name;
    }
}
