/*
 * A menu as its list of categories, which Gson leaves null when the key is absent.
 */
package com.global.foodpanda.android.data.models.vendors;

import java.util.List;

public class Menu
{
    private List<MenuCategory> categories;

    public List<MenuCategory> getCategories()
    {
        return categories;
    }
}
