/*
 * A city as Gson fills it from JSON, read through its id and name getters.
 */
package com.global.foodpanda.android.data.models;

public class City
{
    private int id;
    private String name;

    public int getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }
}
