/*
 * A cuisine name; toString returns it so the object can be shown directly as text.
 */
package com.global.foodpanda.android.data.models.vendors;

public class Cuisine
{
    private String name;

    public String getName()
    {
        return name;
    }

    @Override
    public String toString()
    {
        return name;
    }
}
