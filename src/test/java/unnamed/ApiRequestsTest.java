package unnamed;

import static org.junit.Assert.assertEquals;

import com.global.foodpanda.android.data.models.City;
import com.global.foodpanda.android.data.models.Country;
import com.global.foodpanda.android.data.models.CountryLocalData;

import java.util.ArrayList;

import org.junit.Test;

public class ApiRequestsTest extends AppTestBase
{
    @Test
    public void loadsCountriesSorted() throws Exception
    {
        Recorder<ArrayList<Country>> countries = new Recorder<>();
        send(new CountriesRequest(null, countries), countries);
        assertEquals(3, countries.response.size());
        assertEquals("bd", countries.response.get(0).getCode());
        assertEquals("th", countries.response.get(2).getCode());
    }

    @Test
    public void loadsCitiesInTheChosenLanguage() throws Exception
    {
        AppSession.setCountryData(new CountryLocalData(null, null, null, json("{\"id\":2}", Language.class)));
        Recorder<ArrayList<City>> cities = new Recorder<>();
        CitiesRequest request = new CitiesRequest(null, cities);
        assertEquals("https://api.delivery.example/api/v5/cities?language_id=2&serialize_null=false", request.getUrl());
        send(request, cities);
        assertEquals("Lahore", cities.response.get(1).getName());
    }
}
