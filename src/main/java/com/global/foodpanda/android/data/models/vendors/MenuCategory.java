/*
 * A menu category with an id and a name; toString gives the name for display.
 */
package com.global.foodpanda.android.data.models.vendors;

public class MenuCategory
{
    private int id;
    private String name;

    public int getId()
    {
        return id;
    }

    @Override
    public String toString()
    {
        return name;
    }
}
