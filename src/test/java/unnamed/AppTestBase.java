package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import apistub.ApiStub;
import com.adjust.sdk.Adjust;
import com.global.foodpanda.android.data.models.OAuthData;
import com.global.foodpanda.android.data.models.account.UserData;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the API stand-in and runs each test in the app that Robolectric creates from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
    @Before
    public void startApi() throws Exception
    {
        ApiStub.start();
        AuthManager.setOAuthData(null);
        Adjust.trackedEvents.clear();
    }

    static class Recorder<T> implements ResponseCallback<T>
    {
        T response;
        RequestError error;
        int calls;

        @Override
        public void onResponse(T response)
        {
            this.response = response;
            calls++;
        }

        @Override
        public void onError(RequestError error)
        {
            this.error = error;
            calls++;
        }
    }

    static <T> T json(String json, Class<T> type)
    {
        return new Gson().fromJson(json, type);
    }

    // Runs the main looper until the callback has been called the given number of times.
    static <T> Recorder<T> await(Recorder<T> recorder, int calls) throws InterruptedException
    {
        long deadline = System.currentTimeMillis() + 10000;
        while (recorder.calls < calls && System.currentTimeMillis() < deadline)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return recorder;
    }

    static <T> T send(ApiRequest<T> request, Recorder<T> recorder) throws InterruptedException
    {
        request.submit();
        return await(recorder, 1).response;
    }

    // Signs in as the app's sign-in does: with its client token, then with the social token.
    static UserData signIn(String socialToken) throws InterruptedException
    {
        AuthManager.setOAuthData(new OAuthData("client-token"));
        Recorder<UserData> user = new Recorder<>();
        send(new SocialLoginRequest(socialToken, null, user), user);
        assertNotNull(user.response);
        AuthManager.setOAuthData(user.response.oAuthData);
        return user.response;
    }
}
