/*
 * Tests how API requests turn failures into user feedback: toasts, an EventBus event for invalid
 * locations, clearing the OAuth token and resending after sign-in, and the loading dialog. Some
 * tests send real requests to ApiStub with send and await. Others skip the network with answer,
 * which pushes a chosen status and body through the request's own error parsing and delivery. A
 * Recorder holds each request's response, error and call count.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;

import apistub.ApiStub;
import com.global.foodpanda.android.data.models.Address;
import com.global.foodpanda.android.data.models.City;
import com.global.foodpanda.android.data.models.OAuthData;
import com.global.foodpanda.android.data.models.account.UserData;
import com.global.foodpanda.android.data.models.checkout.GuestUser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ApiErrorsTest extends AppTestBase
{
    // What the queue hands a request when the server answered with this status and body.
    static <T> Recorder<T> answer(ApiRequest<T> request, Recorder<T> recorder, int status, String body)
    {
        // parseNetworkError runs before deliverError, so the request's own mapping happens as it
        // would after a real answer. The body is UTF-8 and no headers are given.
        request.deliverError(request.parseNetworkError(new RequestError(new NetworkResponse(status,
                body.getBytes(StandardCharsets.UTF_8), Collections.emptyMap()))));
        return recorder;
    }

    @Test
    public void showsNoConnectionWhenTheServerCannotBeReached() throws Exception
    {
        // With the stub stopped, no answer comes. The finally block restarts it even if send
        // throws, so later tests still reach it.
        ApiStub.stop();
        Recorder<Address> address = new Recorder<>();
        try
        {
            send(new CreateAddressRequest(new JSONObject().put("address_line1", "1 Mall Road"), null, address), address);
        }
        finally
        {
            ApiStub.start();
        }
        assertNull(address.error.response);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showsTimeoutAndServerFailuresAndPassesThemOn()
    {
        // The arrays are paired by index: 504 shows the timeout text and 500 the generic one. Each
        // non-JSON body still passes its status on to the error callback.
        String[] toasts = {"The server took too long to answer", "An unknown error appeared"};
        int[] statuses = {504, 500};
        for (int i = 0; i < statuses.length; i++)
        {
            Recorder<ArrayList<City>> cities = new Recorder<>();
            answer(new CitiesRequest(null, cities), cities, statuses[i], "<html></html>");
            assertEquals(statuses[i], cities.error.response.statusCode);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void showsTheApiMessage() throws Exception
    {
        Recorder<Address> address = new Recorder<>();
        // The stub has no address 99999. The API message is toasted as given, and its exception
        // type is kept on the ApiException.
        send(new UpdateAddressRequest(99999, new JSONObject().put("address_line1", "x"), null, address), address);
        assertEquals("Address 99999 not found", ShadowToast.getTextOfLatestToast());
        assertEquals("ApiObjectNotFoundException", ((ApiException) address.error).getExceptionType());
    }

    @Test
    public void showsFieldErrorsOfAnEmptyRequiredField() throws Exception
    {
        Recorder<Address> address = new Recorder<>();
        // A blank value counts as empty and gives exactly one field error.
        send(new CreateAddressRequest(new JSONObject().put("address_line1", " "), null, address), address);
        assertEquals("address_line1 must not be empty", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((ApiException) address.error).getErrors().size());
    }

    public static class LocationListener
    {
        LocationInvalidEvent event;

        @Subscribe
        public void onLocationInvalid(LocationInvalidEvent event)
        {
            this.event = event;
        }
    }

    @Test
    public void postsAnInvalidLocationWithItsMessage()
    {
        LocationListener listener = new LocationListener();
        EventBus.getDefault().register(listener);
        Recorder<ArrayList<City>> cities = new Recorder<>();
        // A 400 with this exception type posts an event with reason 2 and toasts the message.
        // Unregistering before the asserts keeps the listener out of later tests.
        answer(new CitiesRequest(null, cities), cities, 400,
                "{\"data\":{\"exception_type\":\"ApiLocationInvalidException\",\"message\":\"We do not deliver here\"}}");
        EventBus.getDefault().unregister(listener);
        assertEquals(2, listener.event.reason);
        assertEquals("We do not deliver here", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportsAnErrorWithoutAMessage()
    {
        Recorder<ArrayList<City>> cities = new Recorder<>();
        // A 404 with a non-JSON body is passed on without any toast.
        answer(new CitiesRequest(null, cities), cities, 404, "not json");
        assertEquals(404, cities.error.response.statusCode);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void clearsTheTokenOnA401AndResendsOnceSignedInAgain() throws Exception
    {
        signIn("social-expired");
        Recorder<GuestUser> order = new Recorder<>();
        // The 401 is not reported (calls stays 0) and the token is cleared. Setting new OAuth data
        // resends the order, and await waits for that one success.
        answer(new CreateOrderRequest(new JSONObject(ApiRequestsTest.BASKET), null, order), order, 401,
                "{\"data\":{\"exception_type\":\"ApiOAuthFailedException\",\"message\":\"Expired\"}}");
        assertEquals(0, order.calls);
        assertNull(AuthManager.getOAuthData());
        AuthManager.setOAuthData(new OAuthData("client-token"));
        assertTrue(await(order, 1).response.orderCode != null);
        assertNull(order.error);
    }

    @Test
    public void doesNotResendWhenTheRequestRetriesOnAuthFailItself() throws Exception
    {
        // This request gets its 401 as an error and clears the token. After sign-in, the sleep and
        // looper idle give any resend time to arrive, and calls stays 1, so none came.
        AuthManager.setOAuthData(new OAuthData("expired"));
        Recorder<UserData> user = new Recorder<>();
        send(new UpdatePasswordRequest(new JSONObject().put("password", "x"), null, user), user);
        assertEquals(401, user.error.response.statusCode);
        assertNull(AuthManager.getOAuthData());
        signIn("social-no-resend");
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, user.calls);
    }

    @Test
    public void resendsInsteadOfReportingAnAuthExceptionType() throws Exception
    {
        signIn("social-auth-type");
        Recorder<GuestUser> order = new Recorder<>();
        // A 403 with an auth exception type is handled like the 401 above: it is not reported and
        // is resent once new OAuth data is set.
        answer(new CreateOrderRequest(new JSONObject(ApiRequestsTest.BASKET), null, order), order, 403,
                "{\"data\":{\"exception_type\":\"accessdeniedhttpexception\",\"message\":\"Denied\"}}");
        assertEquals(0, order.calls);
        AuthManager.setOAuthData(new OAuthData("client-token"));
        assertTrue(await(order, 1).response.orderCode != null);
    }

    @Test
    public void showsTheLoadingMessageWhileARequestRuns() throws Exception
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder<ArrayList<City>> cities = new Recorder<>();
        // showLoading before submit shows the dialog at once with the request's message. It is
        // dismissed after the response is delivered.
        new CitiesRequest(new ProgressTracker.LoadingDialog(activity), cities).showLoading().submit();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Loading cities…", shadowOf((ProgressDialog) dialog).getMessage().toString());
        await(cities, 1);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void showsTheLoadingMessageOnceShowLoadingIsCalledAfterSubmit() throws Exception
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder<ArrayList<City>> cities = new Recorder<>();
        CitiesRequest request = new CitiesRequest(new ProgressTracker.LoadingDialog(activity), cities);
        // Submitting first shows no dialog. Calling showLoading on the running request must show
        // it right away and still have it dismissed when the request finishes.
        request.submit();
        assertNull(ShadowDialog.getLatestDialog());
        request.showLoading();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        await(cities, 1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
