/*
 * Every public method ends in addPartnerParams, which copies each caller parameter onto the Adjust
 * event and then adds the items JSON as one string under "items". addItem wraps one id in a list
 * for addItems. addItemsWithPrice first turns AdjustItem objects into JSON objects.
 * addItemsWithOrder does the same and then adds a transaction_id.
 */
package unnamed;

import com.adjust.sdk.AdjustEvent;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Puts the given partner parameters and a list of items on an event as partner parameters. The
 * items go under "items" as a JSON array: ids alone, or objects with id, price and quantity.
 */
public class AdjustHelper
{
    public static void addItem(AdjustEvent event, String id, Map<String, String> partnerParams)
    {
        addItems(event, Collections.singletonList(id), partnerParams);
    }

    public static void addItems(AdjustEvent event, List<String> ids, Map<String, String> partnerParams)
    {
        // new JSONArray(ids) keeps each id a JSON string, so ids "7" and "9" become ["7","9"] and
        // never numbers.
        addPartnerParams(event, new JSONArray(ids), partnerParams);
    }

    public static void addItemsWithPrice(AdjustEvent event, List<AdjustItem> items, Map<String, String> partnerParams)
    {
        addPartnerParams(event, toJson(items), partnerParams);
    }

    public static void addItemsWithOrder(AdjustEvent event, List<AdjustItem> items, String transactionId, Map<String, String> partnerParams)
    {
        addItemsWithPrice(event, items, partnerParams);
        event.addPartnerParameter("transaction_id", transactionId);
    }

    private static JSONArray toJson(List<AdjustItem> items)
    {
        JSONArray array = new JSONArray();
        for (AdjustItem item : items)
        {
            try
            {
                // The float price is boxed as a Float for JSONObject.put. An item with id "7",
                // price 4.5 and quantity 3 becomes an object with id "7", price 4.5 and quantity
                // 3. A JSONException leaves that item out, so the array can be shorter than the
                // list.
                array.put(new JSONObject().put("id", item.id).put("price", Float.valueOf(item.price)).put("quantity", item.quantity));
            }
            catch (JSONException ignore)
            {
            }
        }
        return array;
    }

    private static void addPartnerParams(AdjustEvent event, JSONArray items, Map<String, String> partnerParams)
    {
        for (Map.Entry<String, String> entry : partnerParams.entrySet())
        {
            event.addPartnerParameter(entry.getKey(), entry.getValue());
        }
        event.addPartnerParameter("items", items.toString());
    }
}
