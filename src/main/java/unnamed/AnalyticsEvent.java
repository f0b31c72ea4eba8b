/*
 * A named event with string attributes. putAttribute returns the event so calls can chain, and a
 * repeated key keeps only its last value.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsEvent
{
    final String name;
    final Map<String, String> attributes = new HashMap<>();

    public AnalyticsEvent(String name)
    {
        this.name = name;
    }

    public AnalyticsEvent putAttribute(String key, String value)
    {
        attributes.put(key, value);
        return this;
    }
}
