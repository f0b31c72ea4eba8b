/*
 * A country with its code and currency code, filled by Gson.
 */
package com.global.foodpanda.android.data.models;

import com.google.gson.annotations.SerializedName;

/**
 * Countries sort by their code.
 */
public class Country implements Comparable<Country>
{
    private String code;
    @SerializedName("currency_code")
    private String currencyCode;

    public String getCode()
    {
        return code;
    }

    public String getCurrencyCode()
    {
        return currencyCode;
    }

    @Override
    public int compareTo(Country other)
    {
        // String.valueOf turns a null code into "null", so a missing code sorts as that word
        // instead of throwing. Because case is ignored, "de" and "DE" compare as 0.
        return String.valueOf(code).compareToIgnoreCase(String.valueOf(other.code));
    }
}
