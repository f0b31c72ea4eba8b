package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An error answer of the API. Its body reads
 * {"data": {"exception_type": ..., "message": ..., "errors": {"field": "what is wrong"}}};
 * a body that is not of that shape leaves all three null.
 */
public class ApiException extends RequestError
{
    private String exceptionType;
    private String message;
    private Map<String, String> errors;

    public ApiException(NetworkResponse response)
    {
        super(response);
        try
        {
            JsonObject data = JsonParser.parseString(new String(response.data, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("data");
            exceptionType = data.has("exception_type") ? data.get("exception_type").getAsString() : null;
            message = data.has("message") ? data.get("message").getAsString() : null;
            if (data.has("errors"))
            {
                errors = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("errors").entrySet())
                {
                    errors.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
        }
        catch (RuntimeException ignore)
        {
        }
    }

    public String getExceptionType()
    {
        return exceptionType;
    }

    @Override
    public String getMessage()
    {
        return message;
    }

    public Map<String, String> getErrors()
    {
        return errors;
    }

    // One line a field, in the order the API gave them.
    public String getErrorsMessage()
    {
        StringBuilder text = new StringBuilder();
        for (String error : errors.values())
        {
            text.append(text.length() == 0 ? "" : "\n").append(error);
        }
        return text.toString();
    }
}
