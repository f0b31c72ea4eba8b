/*
 * Checks which Adjust events AdjustEventTracker records, in what order, and with which callback
 * and partner parameters. Before each test, a fixed country, city, area and language are set in
 * AppSession, and the shopping cart gets a vendor, products, a payment and a voucher. Each test
 * calls tracker methods and reads Adjust.trackedEvents back by event token. Because event returns
 * the last match, a token tracked twice yields its latest parameters.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.global.foodpanda.android.data.models.City;
import com.global.foodpanda.android.data.models.Country;
import com.global.foodpanda.android.data.models.CountryLocalData;
import com.global.foodpanda.android.data.models.checkout.LocalShoppingCartProduct;
import com.global.foodpanda.android.data.models.checkout.ShoppingCart;
import com.global.foodpanda.android.data.models.checkout.VendorCartResult;
import com.global.foodpanda.android.data.models.checkout.Voucher;
import com.global.foodpanda.android.data.models.vendors.Deal;
import com.global.foodpanda.android.data.models.vendors.Product;
import com.global.foodpanda.android.data.models.vendors.Vendor;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class AdjustEventTrackerTest extends AppTestBase
{
    /**
     * The area has alternate id "a5" and coordinates. Tests expect "a5" as area_id and as the
     * suffix of content ids, as in 12_a5.
     */
    static final String AREA = "{\"id\":5,\"alternate_id\":\"a5\",\"name\":\"Clifton\",\"zip_code\":\"75600\",\"latitude\":24.8,\"longitude\":67.0}";
    /**
     * Four categories and two cuisines let the vendor view test check that categories stop at
     * three while both cuisines pass.
     */
    static final String VENDOR = "{\"id\":12,\"name\":\"Grill House\",\"payment_methods\":[\"cod\"],\"chain\":{\"id\":3,\"name\":\"Grill\"},"
            + "\"rating\":4.5,\"review_count\":20,\"cuisines\":[{\"name\":\"BBQ\"},{\"name\":\"Karahi\"}],\"menus\":[{\"categories\":"
            + "[{\"id\":1,\"name\":\"Starters\"},{\"id\":2,\"name\":\"Mains\"},{\"id\":3,\"name\":\"Drinks\"},{\"id\":4,\"name\":\"Sweets\"}]}]}";
    Vendor vendor = json(VENDOR, Vendor.class);
    /**
     * Base price 4.0 with variations 5.0 and 3.5. The dish view expects the cheapest, 3.5, while
     * checkout start expects the base 4.0.
     */
    Product kebab = json("{\"id\":7,\"name\":\"Kebab\",\"price\":4.0,\"variations\":[{\"price\":5.0},{\"price\":3.5}]}", Product.class);
    Product naan = json("{\"id\":9,\"name\":\"Naan\",\"price\":1.0}", Product.class);

    // The country, area and cart that the app's screens would have chosen and filled.
    @Before
    public void chooseLocationAndFillCart()
    {
        choose(AREA);
        ShoppingCart cart = ShoppingCart.getInstance();
        cart.setVendor(vendor);
        // Three kebabs at the 3.5 variation and two naan without a variation. This cart feeds the
        // checkout, purchase, voucher and rejection tests.
        cart.setProducts(Arrays.asList(new LocalShoppingCartProduct(kebab, kebab.variations.get(1), 3),
                new LocalShoppingCartProduct(naan, null, 2)));
        cart.setPayment(json("{\"code\":\"cod\"}", Payment.class));
        cart.setVoucher(json("{\"id\":4,\"code\":\"SAVE\",\"type\":\"amount\",\"value\":2.0}", Voucher.class));
        // The payment method is left null while the payment code is "cod". The purchase and
        // checkout-complete tests still expect "cod".
        cart.setPaymentMethod(null);
    }

    /**
     * Replaces the session's country data with pk/PKR, Karachi, language 2 and the given area.
     * Tests call it again to switch area partway through.
     */
    static void choose(String area)
    {
        AppSession.setCountryData(new CountryLocalData(json("{\"code\":\"pk\",\"currency_code\":\"PKR\"}", Country.class),
                json("{\"id\":1,\"name\":\"Karachi\"}", City.class), json(area, Area.class), json("{\"id\":2,\"code\":\"ur\"}", Language.class)));
    }

    /**
     * Keeps the last tracked event with this token, or null when none matches. For an untracked
     * token, callback then throws NullPointerException.
     */
    static AdjustEvent event(String token)
    {
        AdjustEvent found = null;
        for (AdjustEvent event : Adjust.trackedEvents)
        {
            found = event.eventToken.equals(token) ? event : found;
        }
        return found;
    }

    static Map<String, String> callback(String token)
    {
        return event(token).callbackParameters;
    }

    static List<String> tokens()
    {
        // Tokens in tracking order, so comparing against a list checks order as well as count.
        return Adjust.trackedEvents.stream().map(event -> event.eventToken).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void countsANewSessionOnlyAfterThirtyMinutes()
    {
        long now;
        // Repeats until currentTimeMillis is unchanged across refreshSession, so the start was
        // exactly 30 minutes old when the tracker could read the clock. A tick in between would
        // make it 30 minutes plus 1 ms and bump the count.
        do
        {
            AppSession.setSessionCount(4);
            now = System.currentTimeMillis();
            AppSession.setSessionStart(now - 30 * 60 * 1000);
            AdjustEventTracker.refreshSession();
        }
        while (System.currentTimeMillis() != now);
        assertEquals(4, AppSession.getSessionCount());
        // One millisecond past 30 minutes counts a new session: 4 becomes 5, and the start moves
        // to the current time or later.
        AppSession.setSessionStart(now - 30 * 60 * 1000 - 1);
        AdjustEventTracker.refreshSession();
        assertEquals(5, AppSession.getSessionCount());
        assertTrue(AppSession.getSessionStart() >= now);
    }

    @Test
    public void tracksSessionsWithTheLastDuration()
    {
        // The 90-second duration goes on the second of three events. The third event carries
        // amount_sessions "0" and no duration.
        AdjustEventTracker.trackSessionDuration(90);
        AdjustEventTracker.trackSession();
        assertEquals(Arrays.asList("6n698l", "hnkpta", "yy4cut"), tokens());
        assertEquals("90", callback("hnkpta").get("duration"));
        assertFalse(callback("hnkpta").containsKey("amount_sessions"));
        assertEquals("0", callback("yy4cut").get("amount_sessions"));
    }

    @Test
    public void tracksTheFourAccountEventsAndDropsOthers()
    {
        // Five types give four tokens in call order. Mixed-case names are accepted, and Delete, as
        // the test name says, is dropped.
        for (String type : new String[] {"login", "Signup", "CUSTOMER", "Logout", "Delete"})
        {
            AdjustEventTracker.trackAccountEvent(type);
        }
        assertEquals(Arrays.asList("i12vh9", "iu72gc", "2k3jx6", "xvjhk4"), tokens());
    }

    @Test
    public void sendsEveryKeyAsCallbackButLeavesDeviceAndLocationDetailsOutOfPartnerParameters()
    {
        AdjustEventTracker.trackSearch("kebab");
        AdjustEvent search = event("beujlv");
        assertEquals("kebab", search.callbackParameters.get("search_query"));
        // Device and location keys must reach callback parameters but not partner parameters. City
        // and session_id do reach the partner side.
        for (String key : new String[] {"app_version", "device", "latitude", "zip_code", "area_name", "language_id"})
        {
            assertTrue(key, search.callbackParameters.containsKey(key));
            assertFalse(key, search.partnerParameters.containsKey(key));
        }
        assertEquals("Karachi", search.partnerParameters.get("city"));
        assertEquals(SessionIds.getSessionId(), search.partnerParameters.get("session_id"));
    }

    @Test
    public void tracksLocationWithTheAlternateAreaIdAndNoCoordinatesAtZero()
    {
        AdjustEventTracker.trackSearch("kebab");
        assertEquals("a5", callback("beujlv").get("area_id"));
        assertEquals("24.8", callback("beujlv").get("latitude"));
        // Saddar has no alternate id, coordinates or zip code. area_id falls back to the numeric
        // id 6, and latitude and zip_code are expected to be absent rather than sent as zero.
        choose("{\"id\":6,\"name\":\"Saddar\"}");
        AdjustEventTracker.trackSearch("naan");
        // event returns the latest search, so these checks read the "naan" event, not the earlier
        // "kebab" one.
        assertEquals("6", callback("beujlv").get("area_id"));
        assertFalse(callback("beujlv").containsKey("latitude"));
        assertFalse(callback("beujlv").containsKey("zip_code"));
    }

    @Test
    public void tracksARestaurantListAndItsView()
    {
        Vendor tikka = json("{\"id\":15,\"name\":\"Tikka\"}", Vendor.class);
        // Three events in order. Ids appear as quoted JSON strings, names as a plain list, and
        // content ids as the vendor id joined with the area's "a5".
        AdjustEventTracker.trackRestaurantList(Arrays.asList(vendor, tikka), 2);
        assertEquals(Arrays.asList("j9vzcb", "arfypb", "6qjhwb"), tokens());
        assertEquals("[\"12\",\"15\"]", callback("j9vzcb").get("restaurant_ids"));
        assertEquals("[Grill House, Tikka]", callback("j9vzcb").get("restaurant_names"));
        assertEquals("[12_a5, 15_a5]", callback("arfypb").get("fb_content_id"));
        assertEquals("[\"restaurant_12\",\"restaurant_15\"]", event("6qjhwb").partnerParameters.get("items"));
    }

    @Test
    public void tracksAVendorViewWithTheFirstThreeCategoriesAndCuisines()
    {
        // Categories are cut to the first three, Starters, Mains and Drinks. The cuisine ids are
        // the quoted cuisine names, and chain_name comes from the vendor's chain object.
        AdjustEventTracker.trackVendorView();
        Map<String, String> view = callback("v90w41");
        assertEquals("[Starters, Mains, Drinks]", view.get("menu_category_names"));
        assertEquals("[\"1\",\"2\",\"3\"]", view.get("menu_category_ids"));
        assertEquals("[BBQ, Karahi]", view.get("cuisine_names"));
        assertEquals("[\"BBQ\",\"Karahi\"]", view.get("cuisine_ids"));
        assertEquals("Grill", view.get("chain_name"));
        assertEquals("12_a5", callback("gfagt1").get("fb_content_id"));
    }

    @Test
    public void tracksADishViewAtItsCheapestVariationAndItsSelection()
    {
        // Three events: the price is the cheapest variation (3.5), the currency is the country's
        // PKR, and the items hold "dish_7".
        AdjustEventTracker.trackDishView(kebab);
        assertEquals(Arrays.asList("wo08gb", "hw2g42", "gu3kgd"), tokens());
        assertEquals("3.5", callback("wo08gb").get("price"));
        assertEquals("PKR", callback("wo08gb").get("currency"));
        assertEquals("[\"dish_7\"]", event("gu3kgd").partnerParameters.get("items"));
        // The dish list reuses the items token of the restaurant list, now holding both dishes
        // with a "dish_" prefix.
        AdjustEventTracker.trackDishListView(Arrays.asList(kebab, naan));
        assertEquals("[\"dish_7\",\"dish_9\"]", event("6qjhwb").partnerParameters.get("items"));
    }

    @Test
    public void tracksADealViewForItsRestaurant()
    {
        // min_order_value 10 is expected back as "10.0". The content id joins restaurant_id 15
        // with "a5".
        AdjustEventTracker.trackDealView(json("{\"id\":8,\"description\":\"Half off\",\"destination\":\"vendor\",\"destination_id\":15,"
                + "\"discount_type\":\"percentage\",\"discount_amount\":50,\"min_order_value\":10,\"restaurant_id\":15}", Deal.class));
        assertEquals("Half off", callback("u1eqtd").get("deal_description"));
        assertEquals("10.0", callback("u1eqtd").get("min_order_value"));
        assertEquals("15_a5", callback("5xnp1c").get("fb_content_id"));
    }

    @Test
    public void tracksDishEventsAndAddingToTheCart()
    {
        AdjustEventTracker.trackDishEvent("addtocart", 4.0, 7, 12);
        // A null type still yields an event, so three calls give three tokens.
        AdjustEventTracker.trackDishEvent(null, 4.0, 7, 12);
        AdjustEventTracker.trackAddToCart(4.0, 7, "Kebab", 2);
        assertEquals(Arrays.asList("s2hg16", "vo663c", "cy2e96"), tokens());
        assertEquals("7", callback("s2hg16").get("dish_id"));
        assertEquals("2", callback("cy2e96").get("quantity"));
        assertEquals("12_a5", callback("cy2e96").get("fb_content_id"));
    }

    @Test
    public void tracksCheckoutStartWithTheSelectedProducts()
    {
        AdjustEventTracker.trackCheckoutStart();
        Map<String, String> start = callback("gpbm88");
        // One dish object with string values at the base price 4.0. Naan is not included, so no
        // "dish_id1" key exists.
        assertEquals("{\"dish_id\":\"7\",\"price\":\"4.0\",\"currency\":\"PKR\",\"quantity\":\"3\"}", start.get("dish_id"));
        assertFalse(start.containsKey("dish_id1"));
        // Partner items start with the restaurant at price 0.01 and quantity 1, then dish_7 at 4
        // with quantity 3, with the numbers unquoted.
        assertEquals("[{\"id\":\"restaurant_12\",\"price\":0.01,\"quantity\":1},{\"id\":\"dish_7\",\"price\":4,\"quantity\":3}]",
                event("bin2qp").partnerParameters.get("items"));
    }

    @Test
    public void tracksVoucherCodesAndTheCartVoucher()
    {
        // The code-only voucher holds just the code. The cart voucher turns id 4 into the string
        // "4" and value 2.0 into 2, and adds the vendor id.
        AdjustEventTracker.trackVoucherCode("SAVE");
        AdjustEventTracker.trackCartVoucher();
        assertEquals("{\"code\":\"SAVE\"}", callback("ni2qyr").get("voucher"));
        assertEquals("{\"id\":\"4\",\"code\":\"SAVE\",\"type\":\"amount\",\"value\":2}", callback("ltklwe").get("voucher"));
        assertEquals("12", callback("ltklwe").get("vendor_id"));
    }

    @Test
    public void tracksAPurchaseWithItsDishIdsAndRevenue()
    {
        // dish_ids lists both cart products, and guest true becomes "1". Revenue and currency sit
        // on the event itself, not in its parameters.
        AdjustEventTracker.trackPurchase(14.5, "o1", ShoppingCart.getInstance(), "PKR", true);
        AdjustEvent purchase = event("2cynr8");
        assertEquals("[\"7\",\"9\"]", purchase.callbackParameters.get("dish_ids"));
        assertEquals("1", purchase.callbackParameters.get("guest_sale"));
        assertEquals("cod", purchase.callbackParameters.get("payment"));
        assertEquals(14.5, purchase.revenue, 0);
        assertEquals("PKR", purchase.currency);
        // A null cart tracks nothing, so the event count stays 1.
        AdjustEventTracker.trackPurchase(14.5, "o2", null, "PKR", true);
        assertEquals(1, Adjust.trackedEvents.size());
    }

    @Test
    public void tracksACompleteCheckoutAndTheOrderItems()
    {
        AdjustEventTracker.trackCheckoutComplete(true, 14.5, "o1");
        assertEquals("true", callback("2miw0h").get("new_customer"));
        assertEquals("cod", callback("2miw0h").get("payment_method"));
        // One event per product under the same token, priced as total_price divided by quantity:
        // 12.0/3 = 4.0 and 2.0/2 = 1.0. The first is read by index, and the last through event. A
        // final event carries transaction id o1.
        AdjustEventTracker.trackOrderItems(json("{\"products\":[{\"product_id\":7,\"quantity\":3,\"total_price\":12.0},"
                + "{\"product_id\":9,\"quantity\":2,\"total_price\":2.0}]}", VendorCartResult.class), "o1", 14.0);
        assertEquals(Arrays.asList("2miw0h", "k9okuv", "k9okuv", "5f1qls"), tokens());
        assertEquals("4.0", Adjust.trackedEvents.get(1).callbackParameters.get("price"));
        assertEquals("1.0", callback("k9okuv").get("price"));
        assertEquals("o1", event("5f1qls").partnerParameters.get("transaction_id"));
    }

    @Test
    public void tracksAnOrderRejection()
    {
        // The rejection reason is sent as JSON under the "voucher" key, with the cart's vendor id
        // 12.
        AdjustEventTracker.trackOrderRejection("closed");
        assertEquals("{\"rejection\":\"closed\"}", callback("38wk39").get("voucher"));
        assertEquals("12", callback("38wk39").get("vendor_id"));
    }
}
