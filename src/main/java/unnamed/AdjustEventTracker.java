/*
 * Builds and sends analytics events through the Adjust SDK for sessions, accounts, searches,
 * vendor, dish and deal views, carts, vouchers and orders. Most track methods start from
 * AdjustParams.fillParams keyed by the current session id. They then add location data from
 * AppSession, vendor details from the ShoppingCart singleton and event-specific fields, and pass
 * the map to addEventParameters, which splits it into callback and partner parameters before
 * Adjust.trackEvent. Several methods send a second event whose map also carries transaction and
 * session counts and a content id of the form vendor id, underscore, area id. List-style events
 * hand prefixed item ids to AdjustHelper instead. Shared state is the static lastSessionDuration,
 * written by trackSessionDuration and read by trackSession, plus the session start and count kept
 * in AppSession.
 */
package unnamed;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.global.foodpanda.android.data.models.CountryLocalData;
import com.global.foodpanda.android.data.models.checkout.LocalShoppingCartProduct;
import com.global.foodpanda.android.data.models.checkout.ShoppingCart;
import com.global.foodpanda.android.data.models.checkout.VendorCartProductResult;
import com.global.foodpanda.android.data.models.checkout.VendorCartResult;
import com.global.foodpanda.android.data.models.checkout.Voucher;
import com.global.foodpanda.android.data.models.vendors.Cuisine;
import com.global.foodpanda.android.data.models.vendors.Deal;
import com.global.foodpanda.android.data.models.vendors.Menu;
import com.global.foodpanda.android.data.models.vendors.MenuCategory;
import com.global.foodpanda.android.data.models.vendors.Product;
import com.global.foodpanda.android.data.models.vendors.ProductVariation;
import com.global.foodpanda.android.data.models.vendors.Vendor;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdjustEventTracker {

    /**
     * Duration last passed to trackSessionDuration, stored only after that event reached
     * Adjust.trackEvent without an exception; trackSession reports it as "duration", so it stays 0
     * until the first successful duration report.
     */
    public static long lastSessionDuration = 0l;

    // Counts a new session once 30 minutes have passed since the stored session start
    public static void refreshSession() {
        // The window is 1000 * 60 * 30 = 1,800,000 ms; a call 31 minutes after the stored start
        // resets the start to now and raises the count by one, while a call at 29 minutes changes
        // neither value.
        if (System.currentTimeMillis() - AppSession.getSessionStart() > 1000 * 60 * 30) {
            AppSession.setSessionStart(System.currentTimeMillis());
            AppSession.setSessionCount(AppSession.getSessionCount() + 1);
        }
    }

    /**
     * Prefers the currency of the country stored in AppSession and only falls back to the JDK
     * currency table for the given code, e.g. "DE" gives "EUR"; returns null when neither source
     * yields a code.
     */
    public static String getCurrencyCode(String countryCode) {
        String code = null;
        try {
            if (AppSession.getCountryData() != null && AppSession.getCountryData().getCountry() != null) {
                code = AppSession.getCountryData().getCountry().getCurrencyCode();
            }
            if (code == null) {
                // A Locale with an empty language and only a country part is what
                // Currency.getInstance(Locale) needs to look up a country's currency; an
                // unsupported country code throws IllegalArgumentException.
                Currency currency = Currency.getInstance(new Locale("", countryCode));
                code = currency.getCurrencyCode();
            }
        } catch (IllegalArgumentException ex) {
            // Swallows the failed lookup and returns whatever code was found so far instead of
            // propagating the exception.
            return code;
        }
        return code;
    }

    // Callback parameters get every entry; partner parameters leave out the keys removed below
    public static void addEventParameters(AdjustEvent adjustEvent, HashMap<String, String> params) {
        // Nothing is added when params or adjustEvent is null. The removals work on a copy, so the
        // caller's map keeps every key and can be reused for a second event.
        if (params != null) {
            HashMap<String, String> partnerParams = new HashMap<>(params);
            if (adjustEvent != null) {
                for (Map.Entry<String, String> entry : partnerParams.entrySet()) {
                    adjustEvent.addCallbackParameter(entry.getKey(), entry.getValue());
                }
                // Because amount_sessions is among the removed keys, the session count from
                // withSessionCounts reaches only callback parameters, while amount_transactions
                // reaches partner parameters too; the removed user, device, location and vendor
                // fields likewise stay callback-only.
                partnerParams.remove("amount_sessions");
                partnerParams.remove("user_id");
                partnerParams.remove("display_size");
                partnerParams.remove("device_manufacturer");
                partnerParams.remove("zip_code");
                partnerParams.remove("latitude");
                partnerParams.remove("longitude");
                partnerParams.remove("area_name");
                partnerParams.remove("device");
                partnerParams.remove("chain_name");
                partnerParams.remove("restaurant_name");
                partnerParams.remove("cuisine_names");
                partnerParams.remove("menu_category_ids");
                partnerParams.remove("menu_category_names");
                partnerParams.remove("language_id");
                partnerParams.remove("avg_restaurant_rating");
                partnerParams.remove("restaurant_reviews");
                partnerParams.remove("app_version");
                partnerParams.remove("device_model");
                partnerParams.remove("google_web_token");
                for (Map.Entry<String, String> entry : partnerParams.entrySet()) {
                    adjustEvent.addPartnerParameter(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * Sends the duration on top of the fillParams fields; any exception from fillParams or the SDK
     * is swallowed, and lastSessionDuration is then left unchanged.
     */
    public static void trackSessionDuration(long sessionDuration) {
        try {
            String sessionId= SessionIds.getSessionId();
            HashMap<String, String> params = AdjustParams.fillParams(new HashMap<>(), sessionId);
            params.put("duration", "" + sessionDuration);
            AdjustEvent adjustEvent = new AdjustEvent("6n698l");
            addEventParameters(adjustEvent, params);
            Adjust.trackEvent(adjustEvent);
            lastSessionDuration = sessionDuration;
        } catch (Exception ex) {
        }
    }

    /**
     * Picks the event token by type, ignoring case, so "login" and "LOGIN" both map to the Login
     * token; any other value, null included, sends nothing even though the params map was already
     * built.
     */
    public static void trackAccountEvent(String type) {
        try {
            String sessionId = SessionIds.getSessionId();
            HashMap<String, String> params = AdjustParams.fillParams(new HashMap<>(), sessionId);
            AdjustEvent adjustEvent = null;
            if ("Login".equalsIgnoreCase(type)) {
                adjustEvent = new AdjustEvent("i12vh9");
            } else if ("Signup".equalsIgnoreCase(type)) {
                adjustEvent = new AdjustEvent("iu72gc");
            } else if ("Customer".equalsIgnoreCase(type)) {
                adjustEvent = new AdjustEvent("2k3jx6");
            } else if ("Logout".equalsIgnoreCase(type)) {
                adjustEvent = new AdjustEvent("xvjhk4");
            }
            if (adjustEvent != null) {
                addEventParameters(adjustEvent, params);
                Adjust.trackEvent(adjustEvent);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Only a type equal to "AddToCart" ignoring case uses the first token; every other type, null
     * included, falls to the second. dish_id and vendor_id go into the map before fillParams,
     * while currency and price are put after it and so override any value already under those
     * keys.
     */
    public static void trackDishEvent(String type, double cost, int dishId, int vendorId) {
        try {
            HashMap<String, String> customMap = new HashMap<>();
            String sessionId = SessionIds.getSessionId();
            String currencyCode = getCurrencyCode(sessionId);
            customMap.put("dish_id", "" + dishId);
            customMap.put("vendor_id", "" + vendorId);
            HashMap<String, String> params = AdjustParams.fillParams(customMap, sessionId);
            params.put("currency", currencyCode);
            params.put("price", "" + cost);

            AdjustEvent adjustEvent;
            if ("AddToCart".equalsIgnoreCase(type)) {
                adjustEvent = new AdjustEvent("s2hg16");
            } else {
                adjustEvent = new AdjustEvent("vo663c");
            }
            addEventParameters(adjustEvent, params);
            Adjust.trackEvent(adjustEvent);
        } catch (Exception ex) {
        }
    }

    /**
     * Sends nothing when localCart is null, since the event is only built inside that branch;
     * payment and voucher are added only when the cart has them.
     */
    public static void trackPurchase(double cartValue, String orderId, ShoppingCart localCart, String currencyCode, boolean codFlag) {
        try {
            String sessionId = SessionIds.getSessionId();
            HashMap<String, String> params = AdjustParams.fillParams(new HashMap<>(), sessionId);
            params.put("transaction_id", orderId);
            putLocationParams(params);
            if (localCart != null) {
                if(localCart.getVendor()!= null){
                    params.put("vendor_id", ""+localCart.getVendor().id);
                }
                JSONArray dishIdList = new JSONArray();
                String tempString = "";
                // The ids are built twice, as a JSONArray and as a bracketed, quoted string. For
                // ids 7, 8, 9 the string grows as ["7" then ,"8" then ,"9"], giving ["7","8","9"];
                // with one product the first branch writes ["7" and the check below closes it as
                // ["7"].
                int count = 0;
                if(localCart.getProducts() != null) {
                    for (LocalShoppingCartProduct product : localCart.getProducts()) {
                        dishIdList.put("" + product.getProduct().getId());
                        if(count == 0) {
                            tempString += "["+"\"" + product.getProduct().getId()+"\"";
                        } else if(count == localCart.getProducts().size() - 1) {
                            tempString += ",\"" + product.getProduct().getId()+"\"]";
                        } else {
                            tempString += ",\"" + product.getProduct().getId()+"\"";
                        }
                        // Closes the bracket for a one-element list, where the first and last
                        // positions coincide and the last-element branch above is never reached.
                        if(count == 0 && count == localCart.getProducts().size()-1) {
                            tempString += "]";
                        }
                        count++;
                    }
                    params.put("dish_ids", ""+dishIdList);
                }
                params.put("guest_sale", codFlag ? "1" : "0");
                if (localCart.getPayment() != null) {
                    params.put("payment", localCart.getPayment().code);
                }
                if (localCart.getVoucher() != null) {
                    params.put("voucher", voucherToJson(localCart.getVoucher()).toString());
                }
                // Overwrites the JSONArray text put above, so the dish_ids value sent is the
                // hand-built string, and an empty string when the cart has no product list.
                params.put("dish_ids", ""+tempString);
                AdjustEvent adjustEvent = new AdjustEvent("2cynr8");
                addEventParameters(adjustEvent, params);
                // Revenue is set after the parameters are added.
                adjustEvent.setRevenue(cartValue, currencyCode);
                Adjust.trackEvent(adjustEvent);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Sends the entered code wrapped as {"code": voucherCode}, with the vendor id of the current
     * cart when one is set; any failure, JSON ones included, is swallowed.
     */
    public static void trackVoucherCode(String voucherCode) {
        // Fetched outside the try block, so an exception from getInstance reaches the caller
        // rather than being swallowed.
        ShoppingCart shoppingCart = ShoppingCart.getInstance();
        try {
            String sessionId = SessionIds.getSessionId();
            HashMap<String, String> params = AdjustParams.fillParams(new HashMap<>(), sessionId);
            if(shoppingCart != null && shoppingCart.getVendor() != null) {
                params.put("vendor_id", ""+shoppingCart.getVendor().id);
            }
            JSONObject object = new JSONObject();
            object.put("code", voucherCode);
            params.put("voucher", object.toString());
            AdjustEvent adjustEvent = new AdjustEvent("ni2qyr");
            addEventParameters(adjustEvent,  params);
            Adjust.trackEvent(adjustEvent);
        } catch (Exception ex) {
        }
    }

    /**
     * Sends the event even when there is no cart; vendor_id and voucher are simply left out in
     * that case.
     */
    public static void trackCartVoucher() {
        ShoppingCart shoppingCart = ShoppingCart.getInstance();
        try {
            String sessionId = SessionIds.getSessionId();
            HashMap<String, String> params = AdjustParams.fillParams(new HashMap<>(), sessionId);
            if(shoppingCart != null) {
                if(shoppingCart.getVendor() != null) {
                    params.put("vendor_id", ""+shoppingCart.getVendor().id);
                }
                if(shoppingCart.getVoucher() != null) {
                    Voucher voucher = shoppingCart.getVoucher();
                    params.put("voucher", voucherToJson(voucher).toString());
                }
            }
            AdjustEvent adjustEvent = new AdjustEvent("ltklwe");
            addEventParameters(adjustEvent, params);
            Adjust.trackEvent(adjustEvent);
        } catch (Exception ex) {
        }
    }

    /**
     * The reason is wrapped as {"rejection": reason} and stored under the "voucher" key, and only
     * when a cart exists; without a cart the event carries only the fillParams fields.
     */
    public static void trackOrderRejection(String rejectReason) {
        ShoppingCart shoppingCart = ShoppingCart.getInstance();
        try {
            String sessionId = SessionIds.getSessionId();
            HashMap<String, String> params = AdjustParams.fillParams(new HashMap<>(), sessionId);
            if(shoppingCart != null) {
                if(shoppingCart.getVendor() != null) {
                    params.put("vendor_id", ""+shoppingCart.getVendor().id);
                }
                JSONObject object = new JSONObject();
                object.put("rejection", rejectReason);
                params.put("voucher", object.toString());
            }
            AdjustEvent adjustEvent = new AdjustEvent("38wk39");
            addEventParameters(adjustEvent, params);
            Adjust.trackEvent(adjustEvent);
        } catch (Exception ex) {
        }
    }

    /**
     * Fills id, code, type and value in that order; a failure stops the filling and returns what
     * was put so far, so a null voucher yields an empty object rather than an exception.
     */
    public static JSONObject voucherToJson(Voucher voucher) {
        JSONObject adjustDetail = new JSONObject();
        try {
            adjustDetail.put("id", "" + voucher.id);
            adjustDetail.put("code", voucher.code);
            adjustDetail.put("type", voucher.type);
            adjustDetail.put("value", voucher.value);
        } catch (Exception ex) {
        }
        return adjustDetail;
    }

    /**
     * Sends two events built from one map. Unlike the try-wrapped track methods it has no try
     * block, so exceptions reach the caller.
     */
    public static void trackSession() {
        String sessionId = SessionIds.getSessionId();
        HashMap<String, String> params = AdjustParams.fillParams(new HashMap<>(), sessionId);
        params.put("duration", "" + lastSessionDuration);
        putLocationParams(params);

        AdjustEvent adjustEvent = new AdjustEvent("hnkpta");
        addEventParameters(adjustEvent, params);
        Adjust.trackEvent(adjustEvent);

        // withSessionCounts adds the counts to params itself, but the first event already received
        // its own copy of the entries, so only this second event carries amount_transactions and
        // amount_sessions.
        AdjustEvent adjustFBSessionEvent= new AdjustEvent("yy4cut");
        addEventParameters(adjustFBSessionEvent, withSessionCounts(params));
        Adjust.trackEvent(adjustFBSessionEvent);
    }

    /**
     * Sends the query text as given together with the location fields; there is no try block, so
     * failures propagate.
     */
    public static void trackSearch(String term) {
        String sessionId = SessionIds.getSessionId();
        HashMap<String, String> params = AdjustParams.fillParams(new HashMap<>(), sessionId);
        params.put("search_query", term);
        putLocationParams(params);

        AdjustEvent adjustEvent = new AdjustEvent("beujlv");
        addEventParameters(adjustEvent, params);
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * vendors must not be null, as it is iterated directly, and count is reported as
     * amount_restaurants independently of vendors.size(). Sends a plain list event, a second event
     * with session counts and content ids, and then the item-list event from
     * trackRestaurantListView.
     */
    public static void trackRestaurantList(List<Vendor> vendors, int count) {
        String sessionId = SessionIds.getSessionId();
        HashMap<String, String> params = AdjustParams.fillParams(new HashMap<>(), sessionId);
        putLocationParams(params);
        String tempString = "";
        int itemsCount = 0;
        // Same bracketed-string build as in trackPurchase: vendors 4 and 9 give ["4","9"], one
        // vendor gives ["4"], and an empty list leaves an empty string.
        for (Vendor vendor : vendors) {
            if(itemsCount == 0) {
                tempString += "["+"\"" + vendor.id+"\"";
            } else if(itemsCount == vendors.size() - 1) {
                tempString += ",\"" + vendor.id+"\"]";
            } else {
                tempString += ",\"" + vendor.id+"\"";
            }
            if(itemsCount == 0 && itemsCount == vendors.size()-1) {
                tempString += "]";
            }
            itemsCount++;
        }
        params.put("restaurant_ids", ""+tempString);
        // Uses List.toString, so the text is each Vendor's own toString joined in the form [a, b].
        params.put("restaurant_names", vendors.toString());
        params.put("amount_restaurants", ""+count);
        AdjustEvent adjustEvent = new AdjustEvent("j9vzcb");
        addEventParameters(adjustEvent, params);
        Adjust.trackEvent(adjustEvent);
        AdjustEvent adjustFBEvent = new AdjustEvent("arfypb");
        // This is the same map object as params, now with the counts added; the first event is
        // unaffected because addEventParameters already copied its entries.
        HashMap<String, String> componentsParams = withSessionCounts(params);
        putVendorContentIds(componentsParams, vendors);
        componentsParams.put("fb_content_type", "product");
        addEventParameters(adjustFBEvent,  componentsParams);
        Adjust.trackEvent(adjustFBEvent);
        trackRestaurantListView(vendors);
    }

    /**
     * Adds fb_content_id only when params has area_id and vendors is non-empty. Vendors 4 and 9
     * with area_id "12" give "[4_12, 9_12]" through ArrayList.toString.
     */
    public static void putVendorContentIds(HashMap<String, String> params, List<Vendor> vendors) {
        ArrayList<String> ids = new ArrayList<>();
        for (Vendor vendor : vendors) {
            if (params.containsKey("area_id")) {
                String areaId = params.get("area_id");
                ids.add(vendor.id +"_" +areaId);
            }
        }
        if (!ids.isEmpty()) {
            params.put("fb_content_id", ids.toString());
        }
    }

    /**
     * Each vendor becomes an item "restaurant_<id>" passed to AdjustHelper with the partner params
     * from AdjustParams; a null list sends nothing, while an empty list still sends the event.
     */
    public static void trackRestaurantListView(List<Vendor> vendors) {
        AdjustEvent adjustEvent = new AdjustEvent("6qjhwb");
        List<String> items = new ArrayList<>();
        if(vendors != null) {
            for (Vendor vendor : vendors) {
                String id = "restaurant_" + vendor.id;
                items.add(id);
            }
            AdjustHelper.addItems(adjustEvent, items, AdjustParams.getPartnerParams());
            Adjust.trackEvent(adjustEvent);
        }
    }

    /**
     * Vendor fields come only from the vendor currently held by the ShoppingCart singleton;
     * without one, both events carry only session and location fields.
     */
    public static void trackVendorView() {
        String sessionId = SessionIds.getSessionId();
        HashMap<String, String> params = AdjustParams.fillParams(new HashMap<>(), sessionId);
        ShoppingCart shoppingCart = ShoppingCart.getInstance();
        Vendor vendor = null;
        if (shoppingCart != null && shoppingCart.getVendor() != null) {
            vendor = shoppingCart.getVendor();
            putVendorParams(params, vendor);
        }
        putLocationParams(params);
        AdjustEvent adjustEvent = new AdjustEvent("v90w41");
        addEventParameters(adjustEvent, params);
        Adjust.trackEvent(adjustEvent);
        AdjustEvent adjustFBVendorEvent = new AdjustEvent("gfagt1");
        HashMap<String, String> compParams = withSessionCounts(params);
        compParams.put("fb_content_type", "product");
        // The content id needs both a cart vendor and an area_id from putLocationParams, e.g.
        // vendor 4 in area 12 gives "4_12".
        if (vendor != null && compParams.containsKey("area_id")) {
            compParams.put("fb_content_id", vendor.id + "_" + compParams.get("area_id"));
        }
        addEventParameters(adjustFBVendorEvent,  compParams);
        Adjust.trackEvent(adjustFBVendorEvent);
    }

    /**
     * A null product is accepted: the dish fields are skipped but both events are still sent, and
     * trackDishSelected then does nothing.
     */
    public static void trackDishView(Product product) {
        String sessionId = SessionIds.getSessionId();
        HashMap<String, String> params = AdjustParams.fillParams(new HashMap<>(), sessionId);
        if (product != null) {
            params.put("dish_id", "" + product.getId());
            params.put("dish_name", product.name);
            ProductVariation pv = null;
            if (product.variations != null) {
                // Cheapest variation
                for (ProductVariation aPv : product.variations) {
                    // Strict less-than keeps the first of equal prices, so for 5.0, 3.5, 3.5 the
                    // first 3.5 wins; with no variations no price is sent.
                    if (pv == null || aPv.price < pv.price) {
                        pv = aPv;
                    }
                }
            }
            if (pv != null) {
                params.put("price", "" + pv.price);
            }
        }
        ShoppingCart shoppingCart = ShoppingCart.getInstance();
        Vendor vendor = null;
        if (shoppingCart != null && shoppingCart.getVendor() != null) {
            vendor = shoppingCart.getVendor();
            putVendorParams(params, vendor);
        }
        params.put("currency", getCurrencyCode(SessionIds.getSessionId()));
        putLocationParams(params);
        AdjustEvent adjustEvent = new AdjustEvent("wo08gb");
        addEventParameters(adjustEvent, params);
        Adjust.trackEvent(adjustEvent);
        AdjustEvent adjustFBDishEvent = new AdjustEvent("hw2g42");
        HashMap<String, String> compParams = withSessionCounts(params);
        compParams.put("fb_content_type", "product");
        if (vendor != null && compParams.containsKey("area_id")) {
            compParams.put("fb_content_id", vendor.id + "_" + compParams.get("area_id"));
        }
        addEventParameters(adjustFBDishEvent,  compParams);
        Adjust.trackEvent(adjustFBDishEvent);
        trackDishSelected(product);
    }

    /**
     * Mirrors trackRestaurantListView with "dish_<id>" items and the same event token; the two
     * differ only in the item prefix.
     */
    public static void trackDishListView(List<Product> products) {
        AdjustEvent adjustEvent = new AdjustEvent("6qjhwb");
        List<String> items = new ArrayList<>();
        if(products != null) {
            for (Product product : products) {
                String id = "dish_" + product.getId();
                items.add(id);
            }
            AdjustHelper.addItems(adjustEvent, items, AdjustParams.getPartnerParams());
            Adjust.trackEvent(adjustEvent);
        }
    }

    /**
     * Sends a single "dish_<id>" item; a null product sends nothing.
     */
    public static void trackDishSelected(Product product) {
        if(product != null) {
            AdjustEvent adjustEvent = new AdjustEvent("gu3kgd");
            AdjustHelper.addItem(adjustEvent, "dish_" + product.getId(), AdjustParams.getPartnerParams());
            Adjust.trackEvent(adjustEvent);
        }
    }

    /**
     * With a null deal only the fillParams and location fields are sent, in both events. The
     * second event's content id uses the deal's restaurant id, not the cart vendor.
     */
    public static void trackDealView(Deal deal) {
        String sessionId = SessionIds.getSessionId();
        HashMap<String, String> params = AdjustParams.fillParams(new HashMap<>(), sessionId);
        if (deal != null) {
            params.put("deal_id", "" + deal.getId());
            params.put("deal_description", deal.getDescription());
            params.put("deal_destination", deal.getDestination());
            params.put("destination_id", "" + deal.getDestinationId());
            params.put("discount_type", deal.getDiscountType());
            params.put("discount_amount", "" + deal.getDiscountAmount());
            params.put("min_order_value", "" + deal.getMinOrderValue());
            params.put("restaurant_id", "" + deal.getRestaurantId());
        }
        putLocationParams(params);
        AdjustEvent adjustEvent = new AdjustEvent("u1eqtd");
        addEventParameters(adjustEvent, params);
        Adjust.trackEvent(adjustEvent);
        AdjustEvent adjustFBDealEvent = new AdjustEvent("5xnp1c");
        HashMap<String, String> compParams = withSessionCounts(params);
        if (compParams.containsKey("area_id") && deal != null) {
            compParams.put("fb_content_id", deal.getRestaurantId() + "_" + compParams.get("area_id"));
        }
        compParams.put("fb_content_type", "product");
        addEventParameters(adjustFBDealEvent,  compParams);
        Adjust.trackEvent(adjustFBDealEvent);
    }

    /**
     * Adds cart and vendor fields via putCartParams, sends the checkout event, then sends the
     * item-level cart event through trackCartContents.
     */
    public static void trackCheckoutStart() {
        String sessionId = SessionIds.getSessionId();
        HashMap<String, String> params = AdjustParams.fillParams(new HashMap<>(), sessionId);

        putCartParams(params);
        putLocationParams(params);
        AdjustEvent adjustEvent = new AdjustEvent("gpbm88");
        addEventParameters(adjustEvent, params);
        Adjust.trackEvent(adjustEvent);
        trackCartContents();
    }

    /**
     * Sends nothing unless the cart has a vendor and a product list. The restaurant goes first as
     * an item priced 0.01 with quantity 1, followed by each product that has a selection, priced
     * at its product price cast to float and with its quantity.
     */
    public static void trackCartContents() {
        AdjustEvent adjustEvent = new AdjustEvent("bin2qp");
        ShoppingCart cart = ShoppingCart.getInstance();
        if(cart != null && cart.getVendor() != null && cart.getProducts() != null) {
            List<AdjustItem> items = new ArrayList<>();
            items.add(new AdjustItem(0.01f, 1, "restaurant_" + cart.getVendor().id));
            for(LocalShoppingCartProduct product : cart.getProducts()) {
                if(product.getSelection() != null) {
                    AdjustItem item = new AdjustItem((float) product.getProduct().price, product.getQuantity(), "dish_" + product.getProduct().getId());
                    items.add(item);
                }
            }
            AdjustHelper.addItemsWithPrice(adjustEvent, items, AdjustParams.getPartnerParams());
            Adjust.trackEvent(adjustEvent);
        }
    }

    /**
     * Sends one event only, already carrying session counts and the content id; price, name and
     * quantity come from the arguments, while vendor fields come from the cart.
     */
    public static void trackAddToCart(double price, int productId, String name, int qty) {
        String sessionId = SessionIds.getSessionId();
        HashMap<String, String> params = AdjustParams.fillParams(new HashMap<>(), sessionId);

        putLocationParams(params);
        ShoppingCart cart = ShoppingCart.getInstance();
        Vendor vendor = null;
        if (cart != null && cart.getVendor() != null) {
            vendor = cart.getVendor();
            putVendorParams(params, vendor);
        }
        params.put("dish_id", ""+productId);
        params.put("dish_name", name);
        params.put("price", ""+price);
        params.put("currency", getCurrencyCode(SessionIds.getSessionId()));
        params.put("quantity", ""+qty);
        HashMap<String, String> compParams = withSessionCounts(params);
        AdjustEvent adjustEvent = new AdjustEvent("cy2e96");
        if (vendor != null && compParams.containsKey("area_id")) {
            compParams.put("fb_content_id", vendor.id + "_" + compParams.get("area_id"));
        }
        compParams.put("fb_content_type", "product");
        addEventParameters(adjustEvent, compParams);
        Adjust.trackEvent(adjustEvent);
    }

    public static void trackCheckoutComplete(boolean isFirstOrder, double totalCost, String orderId) {
        String sessionId = SessionIds.getSessionId();
        HashMap<String, String> params = AdjustParams.fillParams(new HashMap<>(), sessionId);

        putCartParams(params);
        putLocationParams(params);
        // Written as the boolean text "true" or "false".
        params.put("new_customer", ""+isFirstOrder);
        params.put("transaction_id", orderId);

        ShoppingCart cart = ShoppingCart.getInstance();
        if (cart != null) {
            // Prefers the cart's payment method string and falls back to the code of its payment
            // object.
            params.put("payment_method", (cart.getPaymentMethod() != null ? cart.getPaymentMethod() : cart.getPayment().code));
        }

        AdjustEvent adjustEvent = new AdjustEvent("2miw0h");
        addEventParameters(adjustEvent, params);
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * Sends one event per ordered product, each built from a fresh fillParams map, then always
     * calls trackOrderContents, even for null orderItems, which that method ignores.
     */
    public static void trackOrderItems(VendorCartResult orderItems, String transactionId, double cost) {
        if (orderItems != null) {
            String currencyCode = getCurrencyCode(SessionIds.getSessionId());
            String sessionId = SessionIds.getSessionId();
            ShoppingCart cart = ShoppingCart.getInstance();
            if(orderItems.products != null && cart != null && cart.getVendor() != null) {
                for (VendorCartProductResult item : orderItems.products) {
                    HashMap<String, String> params = AdjustParams.fillParams(new HashMap<>(), sessionId);
                    putLocationParams(params);
                    Vendor vendor = cart.getVendor();
                    putVendorParams(params, vendor);

                    params.put("dish_id", "" + item.productId);
                    // Unit price is the line total divided by quantity, e.g. a total of 12 over
                    // quantity 3 gives 4.
                    params.put("price", "" + (item.getTotalPrice() / item.quantity));
                    params.put("currency", currencyCode);
                    params.put("quantity", "" + item.quantity);
                    params.put("transaction_id", transactionId);
                    params.put("transaction_total", ""+cost);
                    params.put("payment_method", (cart.getPaymentMethod() != null ? cart.getPaymentMethod() : cart.getPayment().code));
                    HashMap<String, String> compParams = withSessionCounts(params);
                    AdjustEvent adjustPurchaseEvent = new AdjustEvent("k9okuv");
                    compParams.put("fb_currency", currencyCode);
                    compParams.put("fb_content_type", "product");
                    if (compParams.containsKey("area_id")) {
                        compParams.put("fb_content_id", vendor.id + "_" + compParams.get("area_id"));
                    }
                    addEventParameters(adjustPurchaseEvent, compParams);
                    Adjust.trackEvent(adjustPurchaseEvent);
                }
            }
        }
        trackOrderContents(orderItems, transactionId);
    }

    /**
     * Like trackCartContents but built from the order result: a 0.01 restaurant item first, then
     * every product at its unit price and quantity, with no selection filter, and the transaction
     * id attached through AdjustHelper.addItemsWithOrder.
     */
    public static void trackOrderContents(VendorCartResult orderItems, String transactionId) {
        AdjustEvent adjustEvent = new AdjustEvent("5f1qls");
        ShoppingCart cart = ShoppingCart.getInstance();
        if (orderItems != null && orderItems.products != null && cart != null && cart.getVendor() != null) {
            List<AdjustItem> items = new ArrayList<>();
            items.add(new AdjustItem(0.01f, 1, "restaurant_" + cart.getVendor().id));
            for (VendorCartProductResult item : orderItems.products) {
                AdjustItem adjustItem = new AdjustItem((float) (item.getTotalPrice() / item.quantity), item.quantity, "dish_" + item.productId);
                items.add(adjustItem);
            }
            AdjustHelper.addItemsWithOrder(adjustEvent, items, transactionId, AdjustParams.getPartnerParams());
            Adjust.trackEvent(adjustEvent);
        }
    }

    /**
     * Writes the vendor's name, id, payment methods, chain, rating and review count, then at most
     * three categories of the first menu and at most three cuisines. Values go through string
     * concatenation, so a null name becomes the text "null".
     */
    private static void putVendorParams(Map<String, String> adjustParams, Vendor vendor) {
        if (vendor != null) {
            String tempString;
            adjustParams.put("restaurant_name", "" + vendor.name);
            adjustParams.put("restaurant_id",  "" + vendor.id);
            adjustParams.put("payment_methods", ""+vendor.paymentMethods);
            if (vendor.chain != null) {
                adjustParams.put("chain_name", "" + vendor.chain.name);
                adjustParams.put("chain_id",  "" + vendor.chain.id);
            }
            adjustParams.put("avg_restaurant_rating", ""+vendor.rating);
            adjustParams.put("restaurant_reviews", ""+vendor.reviewCount);
            if (vendor.menus != null && vendor.menus.size() > 0) {
                Menu firstMenu = vendor.menus.get(0);
                if(firstMenu != null && firstMenu.getCategories() != null) {
                    // Keeps at most the first three categories, e.g. five categories yield the
                    // first three; names come from the list's toString and ids from the bracketed
                    // string built below.
                    List<MenuCategory> menuTruncated = truncateList(firstMenu.getCategories(), 3);
                    adjustParams.put("menu_category_names", menuTruncated.toString());
                    int count = 0;
                    tempString = "";
                    for (MenuCategory menuCategory : menuTruncated) {
                        if(count == 0) {
                            tempString += "["+"\"" + menuCategory.getId()+"\"";
                        } else if(count == menuTruncated.size()-1) {
                            tempString += ",\"" + menuCategory.getId()+"\"]";
                        } else {
                            tempString += ",\"" + menuCategory.getId()+"\"";
                        }
                        if(count == 0 && count == menuTruncated.size()-1) {
                            tempString += "]";
                        }
                        count++;
                    }
                    adjustParams.put("menu_category_ids", ""+tempString);
                }
            }

            if(vendor.cuisines != null) {
                // cuisine_ids is built from cuisine names with the same bracketed pattern, e.g.
                // two cuisines A and B give ["A","B"].
                List<Cuisine> cuisinesTruncated = truncateList(vendor.cuisines, 3);
                adjustParams.put("cuisine_names", "" + cuisinesTruncated.toString());
                int count = 0;
                tempString = "";
                for (Cuisine cuisine : cuisinesTruncated) {
                    if(count == 0) {
                        tempString += "["+"\"" + cuisine.getName() +"\"";
                    } else if(count == cuisinesTruncated.size()-1) {
                        tempString += ",\"" + cuisine.getName()+"\"]";
                    } else {
                        tempString += ",\"" + cuisine.getName()+"\"";
                    }
                    if(count == 0 && count == cuisinesTruncated.size()-1) {
                        tempString += "]";
                    }
                    count++;
                }
                adjustParams.put("cuisine_ids", ""+tempString);
            }
        }
    }

    /**
     * Does nothing without a cart vendor. Only products with a selection are written, each as a
     * JSON string of dish id, price, currency and quantity under its own key.
     */
    private static void putCartParams(Map<String, String> adjustParams) {
        ShoppingCart shoppingCart = ShoppingCart.getInstance();
        if (shoppingCart != null && shoppingCart.getVendor() != null) {
            Vendor vendor = shoppingCart.getVendor();
            putVendorParams(adjustParams, vendor);
            if(shoppingCart.getProducts() != null) {
                JSONObject adjustDetail;
                int count = 0;
                for (LocalShoppingCartProduct product :  shoppingCart.getProducts()) {
                    if(product.getSelection() != null) {
                        adjustDetail = new JSONObject();
                        try {
                            if (product.getProduct() != null) {
                                adjustDetail.put("dish_id", "" + product.getProduct().getId());
                                adjustDetail.put("price", "" + product.getProduct().price);
                            }
                            adjustDetail.put("currency", getCurrencyCode(SessionIds.getSessionId()));
                            adjustDetail.put("quantity", ""+product.getQuantity());
                            // First entry is "dish_id", later ones "dish_id1", "dish_id2", ...
                            String paramEntry = "dish_id";
                            if(count != 0) {
                                paramEntry += count;
                            }
                            adjustParams.put(paramEntry, adjustDetail.toString());
                            // count rises only after a successful put, so skipped products and
                            // JSON failures leave no gap in the dish_id, dish_id1, dish_id2
                            // sequence.
                            count++;
                        } catch (JSONException e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds nothing when AppSession has no country data; the city, area and language parts are each
     * added only when present.
     */
    private static void putLocationParams(Map<String, String> adjustParams) {
        CountryLocalData countryData = AppSession.getCountryData();
        if (countryData != null) {
            if (countryData.getCity() != null) {
                adjustParams.put("city", countryData.getCity().getName());
                adjustParams.put("city_id", "" + countryData.getCity().getId());
            }
            if (countryData.getArea() != null) {
                adjustParams.put("area_id", ""+countryData.getArea().getId());
                if(countryData.getArea().getAlternateId() != null) {
                    // An alternate area id replaces the plain id put just above, so area_id, and
                    // every content id built from it, uses the alternate id whenever it exists.
                    adjustParams.put("area_id", ""+countryData.getArea().getAlternateId());
                }
                adjustParams.put("area_name", countryData.getArea().getName());
                if(countryData.getArea().getZipCode() != null) {
                    adjustParams.put("zip_code", countryData.getArea().getZipCode());
                }
                // Coordinates are sent only when at least one of them is non-zero, so an area at
                // exactly 0,0 is treated as having none.
                if (countryData.getArea().getLatitude() != 0 || countryData.getArea().getLongitude() != 0) {
                    adjustParams.put("latitude", ""+countryData.getArea().getLatitude());
                    adjustParams.put("longitude", ""+countryData.getArea().getLongitude());
                }
            }
            if (countryData.getLanguage() != null) {
                adjustParams.put("language", "" + countryData.getLanguage().getCode());
                adjustParams.put("language_id", ""+countryData.getLanguage().getId());
            }
        }
    }

    /**
     * Adds the transaction and session counts to the given map itself and returns that same map,
     * so the caller's params also gain the two keys; a null argument gets a fresh map.
     */
    private static HashMap<String, String> withSessionCounts(HashMap<String, String> params) {
        HashMap<String, String> internalParams = params != null ? params : new HashMap<>();
        internalParams.put("amount_transactions", "" + AppSession.getTransactionCount());
        internalParams.put("amount_sessions", "" + AppSession.getSessionCount());
        return internalParams;
    }

    /**
     * Returns List.subList, a view backed by source rather than a copy; for size 5 and amount 3 it
     * covers indices 0 to 2, and a shorter list is returned whole, still as a view.
     */
    public static <T> List<T> truncateList(List<T> source, int amount) {
        int maxItems = source.size() <= amount ? source.size() : amount;
        return source.subList(0, maxItems);
    }
}
