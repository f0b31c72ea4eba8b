/*
 * Exercises the app's API request classes end to end against ApiStub, the HTTPS server on this
 * machine that AppTestBase starts before each test. Each test builds a request with a Recorder as
 * its callback and passes it to send. send submits the request and runs the main looper until one
 * callback arrives, and the test then checks the parsed model. Endpoints that the server guards
 * with a bearer token are called after signIn, which puts the customer's access token into
 * AuthManager. The server numbers addresses, cards, orders and customers from one shared counter.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import apistub.ApiStub;

import com.global.foodpanda.android.data.models.Address;
import com.global.foodpanda.android.data.models.City;
import com.global.foodpanda.android.data.models.Country;
import com.global.foodpanda.android.data.models.CountryLocalData;
import com.global.foodpanda.android.data.models.OAuthData;
import com.global.foodpanda.android.data.models.account.UserData;
import com.global.foodpanda.android.data.models.checkout.GuestUser;
import com.global.foodpanda.android.data.models.checkout.ShoppingCartResponse;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;

public class ApiRequestsTest extends AppTestBase
{
    static final String BASKET = "{\"email\":\"guest@delivery.example\",\"products\":[{\"product_id\":7,\"quantity\":3,\"price\":4.0},{\"product_id\":9,\"quantity\":1,\"price\":2.5}]}";

    /**
     * Sends only address_line1, the one field the server requires to be non-empty for an address,
     * and returns the parsed Address.
     */
    static Address createAddress(String line) throws Exception
    {
        Recorder<Address> address = new Recorder<>();
        return send(new CreateAddressRequest(new JSONObject().put("address_line1", line), null, address), address);
    }

    /**
     * Without a signIn first, the server creates a guest customer from BASKET's email.
     */
    static GuestUser createOrder() throws Exception
    {
        Recorder<GuestUser> order = new Recorder<>();
        return send(new CreateOrderRequest(new JSONObject(BASKET), null, order), order);
    }

    /**
     * The server answers 401 to encrypted card data sent without a bearer token, so callers sign
     * in first.
     */
    static long storeCard() throws Exception
    {
        Recorder<EncryptedPaymentResponse> card = new Recorder<>();
        return send(new EncryptedPaymentRequest("encrypted-card", null, card), card).id;
    }

    /**
     * The server answers pending until the payments on the order reach its amount less 0.005, and
     * paid from then on.
     */
    static String verify(String orderCode) throws Exception
    {
        Recorder<PaymentVerifyResponse> verification = new Recorder<>();
        return send(new OrderVerifyRequest(orderCode, null, verification), verification).status;
    }

    @Test
    public void loadsCountriesSorted() throws Exception
    {
        Recorder<ArrayList<Country>> countries = new Recorder<>();
        // The server lists pk, bd and th in that order, so expecting bd first and th last checks
        // that the request sorts the countries by code.
        send(new CountriesRequest(null, countries), countries);
        assertEquals(3, countries.response.size());
        assertEquals("bd", countries.response.get(0).getCode());
        assertEquals("th", countries.response.get(2).getCode());
        // An answer without "data" parses to no list, and is not a failure.
        NetworkResult<ArrayList<Country>> none = new CountriesRequest(null, countries).parseResponse(
                new NetworkResponse(200, "{}".getBytes(StandardCharsets.UTF_8), Collections.emptyMap()));
        assertTrue(none.isSuccess());
        assertNull(none.result);
    }

    @Test
    public void loadsCitiesInTheChosenLanguage() throws Exception
    {
        // The fourth CountryLocalData argument is a Language with id 2, and the URL below expects
        // language_id=2.
        AppSession.setCountryData(new CountryLocalData(null, null, null, json("{\"id\":2}", Language.class)));
        Recorder<ArrayList<City>> cities = new Recorder<>();
        CitiesRequest request = new CitiesRequest(null, cities);
        assertEquals("https://api.delivery.example/api/v5/cities?language_id=2&serialize_null=false", request.getUrl());
        send(request, cities);
        // The server returns its items as Karachi then Lahore, so index 1 is Lahore.
        assertEquals("Lahore", cities.response.get(1).getName());
    }

    @Test
    public void answersARepeatedGetFromTheCacheWhileFresh() throws Exception
    {
        Recorder<ArrayList<City>> first = new Recorder<>();
        send(new CitiesRequest(null, first), first);
        // The server sends Cache-Control max-age=300 for cities. With the server stopped, the
        // second request can only succeed from the answer the first one cached.
        ApiStub.stop();
        Recorder<ArrayList<City>> second = new Recorder<>();
        try
        {
            send(new CitiesRequest(null, second), second);
        }
        finally
        {
            // Restarting in finally brings the server back even when send throws. stop sets the
            // server to null, so start builds a new one.
            ApiStub.start();
        }
        assertEquals("Karachi", second.response.get(0).getName());
    }

    @Test
    public void addsAnAddress() throws Exception
    {
        Address address = createAddress("1 Mall Road");
        // The server assigns ids from a counter that starts at 1.
        assertTrue(address.id > 0);
        assertEquals("1 Mall Road", address.addressLine1);
    }

    @Test
    public void changesAnAddress() throws Exception
    {
        Address address = createAddress("1 Mall Road");
        Recorder<Address> changed = new Recorder<>();
        // The server copies the body's fields onto the stored address and keeps its id.
        send(new UpdateAddressRequest(address.id, new JSONObject().put("address_line1", "2 Canal Road"), null, changed), changed);
        assertEquals(address.id, changed.response.id);
        assertEquals("2 Canal Road", changed.response.addressLine1);
    }

    @Test
    public void deletesAnAddressOnce() throws Exception
    {
        Address address = createAddress("1 Mall Road");
        Recorder<Void> deleted = new Recorder<>();
        send(new DeleteAddressRequest(address.id, null, deleted), deleted);
        assertNull(deleted.error);
        Recorder<Void> again = new Recorder<>();
        // The first delete removed the address, so the server's lookup now fails with 404
        // ApiObjectNotFoundException, which arrives through onError.
        send(new DeleteAddressRequest(address.id, null, again), again);
        assertEquals(404, again.error.response.statusCode);
    }

    @Test
    public void deletesASavedCard() throws Exception
    {
        signIn("social-card");
        Recorder<Void> deleted = new Recorder<>();
        send(new DeleteCardRequest(storeCard(), null, deleted), deleted);
        // One call shows the callback fired once, and the null error shows that it was onResponse.
        assertEquals(1, deleted.calls);
        assertNull(deleted.error);
    }

    @Test
    public void calculatesABasket() throws Exception
    {
        signIn("social-basket");
        Recorder<ShoppingCartResponse> cart = new Recorder<>();
        send(new CartCalculateRequest(new JSONObject(BASKET), null, cart), cart);
        // The lines total 12.0 + 2.5 = 14.5. The first line is 4.0 × 3 = 12.0.
        assertEquals(14.5, cart.response.totalValue, 0.001);
        assertEquals(12.0, cart.response.vendorCart.products.get(0).getTotalPrice(), 0.001);
    }

    @Test
    public void createsAnOrderForTheSignedInCustomer() throws Exception
    {
        UserData user = signIn("social-order");
        GuestUser order = createOrder();
        // With a bearer token, the server takes the customer that the token belongs to and ignores
        // the basket's guest email. That is why the order's id and email match the signed-in user.
        assertEquals(user.id, order.customerId);
        assertEquals(user.email, order.email);
        assertNotNull(order.orderCode);
    }

    @Test
    public void verifiesAnOrderAsPendingUntilPaid() throws Exception
    {
        signIn("social-verify");
        // A new order has paid 0.0 against an amount of 14.5, so it stays pending.
        assertEquals("pending", verify(createOrder().orderCode));
    }

    @Test
    public void paysByCardAsTheCustomer() throws Exception
    {
        signIn("social-customer-card");
        GuestUser order = createOrder();
        assertEquals("pending", verify(order.orderCode));
        Recorder<PaymentVerifyResponse> payment = new Recorder<>();
        // The server answers 403 when the customer id differs from the order's. Paying 14.5 covers
        // the 14.5 amount, so the order turns paid, as the second verify confirms.
        send(new CardPaymentRequest(order.customerId, order.email, null, 14.5, order.orderCode, "encrypted-card", false, null, null, payment), payment);
        assertEquals("paid", payment.response.status);
        assertEquals("paid", verify(order.orderCode));
    }

    @Test
    public void paysWithAStoredCreditCard() throws Exception
    {
        signIn("social-credit-card");
        GuestUser order = createOrder();
        Recorder<PaymentVerifyResponse> payment = new Recorder<>();
        // The stored card's id is sent as a string. The server answers 404 for a card id it does
        // not hold.
        send(new CreditCardPaymentRequest(null, 14.5, order.orderCode, null, false, String.valueOf(storeCard()), null, payment), payment);
        assertEquals("paid", payment.response.status);
    }

    @Test
    public void storesEncryptedCardData() throws Exception
    {
        signIn("social-encrypted");
        long first = storeCard();
        assertTrue(first > 0);
        // Each stored card takes the next counter value, so the second store gets a different id.
        assertTrue(storeCard() != first);
    }

    @Test
    public void logsInWithASocialTokenAsTheSameCustomer() throws Exception
    {
        UserData first = signIn("social-login");
        UserData again = signIn("social-login");
        // The server keeps one customer per social token but issues a fresh random access token on
        // each login.
        assertEquals(first.id, again.id);
        assertTrue(!first.oAuthData.getAccessToken().equals(again.oAuthData.getAccessToken()));
    }

    @Test
    public void changesThePassword() throws Exception
    {
        UserData user = signIn("social-password");
        Recorder<UserData> changed = new Recorder<>();
        // Uses the access token that signIn put in AuthManager. The server finds the customer by
        // that token and returns the customer's data.
        send(new UpdatePasswordRequest(new JSONObject().put("password", "s3cret"), null, changed), changed);
        assertEquals(user.email, changed.response.email);
    }

    @Test
    public void waitsForSignInBeforeSendingARequestThatNeedsIt() throws Exception
    {
        Recorder<UserData> user = new Recorder<>();
        // AppTestBase cleared the OAuth data before this test, and the server refuses a social
        // login that has no bearer token.
        new SocialLoginRequest("social-waiting", null, user).submit();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // No callback after the sleep and a looper run shows that the request has not completed
        // while no OAuth data is set.
        assertEquals(0, user.calls);
        // Setting the client token lets the held request proceed. await then runs the looper for
        // up to 10 seconds until its answer arrives.
        AuthManager.setOAuthData(new OAuthData("client-token"));
        assertNotNull(await(user, 1).response.oAuthData.getAccessToken());
    }
}
