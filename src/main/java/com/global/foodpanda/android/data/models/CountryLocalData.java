/*
 * Holds the user's country, city, area and language, all set in the constructor and with no
 * setters. AppSession stores it as JSON through Gson. Any of the four may be null, as the
 * example's null area and language show.
 */
package com.global.foodpanda.android.data.models;

import unnamed.Area;
import unnamed.Language;

/**
 * The country, city, area and language the user chose.
 */
public class CountryLocalData
{
    private Country country;
    private City city;
    private Area area;
    private Language language;

    public CountryLocalData(Country country, City city, Area area, Language language)
    {
        this.country = country;
        this.city = city;
        this.area = area;
        this.language = language;
    }

    public Country getCountry()
    {
        return country;
    }

    public City getCity()
    {
        return city;
    }

    public Area getArea()
    {
        return area;
    }

    public Language getLanguage()
    {
        return language;
    }
}
