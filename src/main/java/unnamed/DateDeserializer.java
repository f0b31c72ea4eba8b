/*
 * A Gson deserializer that tries a fixed list of date patterns in order. It returns the first one
 * that parses and throws JsonParseException when none does.
 */
package unnamed;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the API's date strings: a full time stamp, a date, or a time of day.
 */
public class DateDeserializer implements JsonDeserializer<Date>
{
    /**
     * The first pattern that parses wins. A bare "HH:mm" gives that time of day on 1 January 1970
     * in the default time zone.
     */
    private static final String[] FORMATS = {"yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "HH:mm"};

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
    {
        for (String format : FORMATS)
        {
            try
            {
                // A new SimpleDateFormat on each attempt means no instance is shared between
                // calls, since that class is not thread-safe. Locale.US keeps parsing the same
                // whatever the device locale.
                return new SimpleDateFormat(format, Locale.US).parse(json.getAsString());
            }
            catch (ParseException ignore)
            {
            }
        }
        throw new JsonParseException("Unparseable date: " + json);
    }
}
