package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests that need a signed-in user and have no token wait here. Sign-in itself happens on the
 * app's screens; once it sets OAuth data with a token, each waiting request is submitted again.
 */
public class LoginNavigator
{
    private static final List<ApiRequest<?>> waiting = new ArrayList<>();

    public static synchronized void authenticate(ApiRequest<?> request)
    {
        waiting.add(request);
    }

    static void onSignedIn()
    {
        List<ApiRequest<?>> requests;
        synchronized (LoginNavigator.class)
        {
            requests = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (ApiRequest<?> request : requests)
        {
            request.submit();
        }
    }
}
