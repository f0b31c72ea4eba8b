/*
 * An area as Gson fills it: a numeric id, alternate_id, name, zip_code, latitude and longitude,
 * all read through getters; CountryLocalData holds one.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class Area
{
    private int id;
    @SerializedName("alternate_id")
    private String alternateId;
    private String name;
    @SerializedName("zip_code")
    private String zipCode;
    private double latitude;
    private double longitude;

    public int getId()
    {
        return id;
    }

    public String getAlternateId()
    {
        return alternateId;
    }

    public String getName()
    {
        return name;
    }

    public String getZipCode()
    {
        return zipCode;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }
}
