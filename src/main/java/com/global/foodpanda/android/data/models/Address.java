/*
 * Gson model of a saved address, holding its id and the first line read from address_line1.
 */
package com.global.foodpanda.android.data.models;

import com.google.gson.annotations.SerializedName;

public class Address
{
    public int id;
    @SerializedName("address_line1")
    public String addressLine1;
}
