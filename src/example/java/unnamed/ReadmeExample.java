/*
 * Runs the app's request flow end to end in one Robolectric test. Each step builds a request,
 * hands it to a Waiter and blocks until the main looper delivers the answer, then prints it. The
 * steps run in order: the first country and city are stored as session data, and the customer's
 * OAuth data replaces the client token, before the basket and the order are sent. The same basket
 * JSON is sent twice, once to price it and once to order it.
 */
package unnamed;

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

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's example: Robolectric starts the app from its manifest, and this does what the app's
 * screens would, against the API stand-in, printing each result.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadmeExample
{
    // Gets a request's answer: send() submits it and runs the main looper until the answer is in.
    static class Waiter<T> implements ResponseCallback<T>
    {
        /**
         * These are set when a callback runs inside idle(), on the thread that calls send.
         */
        private T response;
        private RequestError error;
        /**
         * Either callback sets this, so send stops waiting on an error as well as on an answer.
         */
        private boolean done;

        public void onResponse(T response)
        {
            this.response = response;
            done = true;
        }

        public void onError(RequestError error)
        {
            this.error = error;
            done = true;
        }

        /**
         * After submitting, each pass of idle() runs the tasks posted to the main looper so far,
         * which is where the worker's answer arrives. The short sleep gives the network threads
         * time before the next pass. An error is rethrown so the test fails on it. One Waiter
         * serves one request, since done is never reset.
         */
        T send(ApiRequest<T> request) throws Exception
        {
            request.submit();
            while (!done)
            {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            if (error != null)
            {
                throw error;
            }
            return response;
        }
    }

    @Test
    public void orderAsTheScreensWould() throws Exception
    {
        // This is started before any request is submitted.
        ApiStub.start();
        Waiter<ArrayList<Country>> countriesWaiter = new Waiter<>();
        ArrayList<Country> countries = countriesWaiter.send(new CountriesRequest(null, countriesWaiter));
        for (Country country : countries)
        {
            System.out.println("Country: " + country.getCode() + " (" + country.getCurrencyCode() + ")");
        }
        Waiter<ArrayList<City>> citiesWaiter = new Waiter<>();
        ArrayList<City> cities = citiesWaiter.send(new CitiesRequest(null, citiesWaiter));
        System.out.println("Cities: " + cities.size() + ", first: " + cities.get(0).getName());
        // AppSession stores this as JSON in SharedPreferences, with area and language left null.
        AppSession.setCountryData(new CountryLocalData(countries.get(0), cities.get(0), null, null));

        Waiter<Address> addressWaiter = new Waiter<>();
        // The request body carries only the first address line.
        Address address = addressWaiter.send(new CreateAddressRequest(new JSONObject().put("address_line1", "1 Mall Road"), null, addressWaiter));
        System.out.println("Address " + address.id + ": " + address.addressLine1);

        // The app's sign-in hands over its client token; the social login gives the customer's own.
        AuthManager.setOAuthData(new OAuthData("client-token"));
        Waiter<UserData> userWaiter = new Waiter<>();
        UserData user = userWaiter.send(new SocialLoginRequest("social-token", null, userWaiter));
        // setOAuthData calls LoginNavigator.onSignedIn() again whenever the new data holds a
        // non-null access token.
        AuthManager.setOAuthData(user.oAuthData);
        System.out.println("Signed in as customer " + user.id + " <" + user.email + ">");

        // There are two lines: 3 of product 7 at 4.0 and 2 of product 9 at 1.0. The items come to
        // 3×4.0 + 2×1.0 = 14.0 before anything the server adds.
        String basket = "{\"products\":[{\"product_id\":7,\"quantity\":3,\"price\":4.0},{\"product_id\":9,\"quantity\":2,\"price\":1.0}]}";
        Waiter<ShoppingCartResponse> cartWaiter = new Waiter<>();
        ShoppingCartResponse cart = cartWaiter.send(new CartCalculateRequest(new JSONObject(basket), null, cartWaiter));
        // The currency is looked up from the first country's code, the same country stored in the
        // session above.
        System.out.println("Basket total: " + cart.totalValue + " " + AdjustEventTracker.getCurrencyCode(countries.get(0).getCode()));

        Waiter<GuestUser> orderWaiter = new Waiter<>();
        // A fresh JSONObject is parsed from the same basket string instead of reusing the one sent
        // for the calculation.
        GuestUser order = orderWaiter.send(new CreateOrderRequest(new JSONObject(basket), null, orderWaiter));
        System.out.println("Order " + order.orderCode + " for customer " + order.customerId);
    }
}
