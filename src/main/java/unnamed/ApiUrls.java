/*
 * Builds each endpoint URL by appending a path to one base URL; only addressesUrl adds a query,
 * through appendQuery.
 */
package unnamed;

/**
 * The API's endpoints, all on the host of CountriesRequest's fixed URL.
 */
public class ApiUrls
{
    private static final String BASE_URL = "https://api.delivery.example/api/v5";

    // Joins with "?" when the URL has no query yet, else with "&".
    public static String appendQuery(String url, String query)
    {
        // "…/customers/addresses" with "vendor_id=5" gives "…/customers/addresses?vendor_id=5",
        // while a URL that already holds "?a=1" gets "&vendor_id=5".
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    public static String citiesUrl()
    {
        return BASE_URL + "/cities";
    }

    public static String addressesUrl(int vendorId)
    {
        String url = BASE_URL + "/customers/addresses";
        // Only a positive id filters by vendor; an id of 0 or less returns the plain list URL.
        return vendorId > 0 ? appendQuery(url, "vendor_id=" + vendorId) : url;
    }

    public static String addressUrl(int id)
    {
        // The id goes into the path, so addressUrl(12) ends in "/customers/addresses/12".
        return BASE_URL + "/customers/addresses/" + id;
    }

    public static String creditCardUrl(long id)
    {
        // Takes a long id, unlike the address helpers.
        return BASE_URL + "/customers/creditcards/" + id;
    }

    public static String cartCalculationUrl()
    {
        return BASE_URL + "/carts/calculate";
    }

    public static String createOrderUrl()
    {
        return BASE_URL + "/orders";
    }

    public static String orderVerificationUrl(String orderCode)
    {
        // The order code is placed between "/orders/" and "/verify" as given.
        return BASE_URL + "/orders/" + orderCode + "/verify";
    }

    public static String customerCardPaymentUrl()
    {
        return BASE_URL + "/customers/payments";
    }

    public static String cardPaymentUrl()
    {
        return BASE_URL + "/payments/creditcard";
    }

    public static String encryptedPaymentUrl()
    {
        return BASE_URL + "/payments/encrypted";
    }

    public static String socialLoginUrl()
    {
        return BASE_URL + "/customers/login/social";
    }

    public static String customerUrl()
    {
        return BASE_URL + "/customers";
    }
}
