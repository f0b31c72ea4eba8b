/*
 * Runs every NetworkRequest through one priority queue served by four daemon worker threads,
 * started on the first getInstance call. A worker takes the highest-priority request, then serves
 * a fresh cached GET answer or sends the request over HttpURLConnection, retrying on timeouts. It
 * turns the outcome into a NetworkResult and posts delivery to the main looper, where cancellation
 * is checked a second time. The OAuth data is a separate volatile static, so workers and the main
 * thread see its latest value.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.global.foodpanda.android.data.models.OAuthData;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Holds the OAuth data and the request queue. Requests are sent over HTTP by worker threads,
 * higher priority first, and their results are delivered on the main thread.
 */
public class AuthManager
{
    /**
     * Indexed by the request's method number: 0 GET, 1 POST, 2 PUT, 3 DELETE; the cache and body
     * checks also treat 0 as GET.
     */
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE"};
    private static final int WORKERS = 4;
    private static volatile OAuthData oAuthData;
    private static AuthManager instance;

    /**
     * Higher priority goes first; among equal priorities the lower sequence, which is the earlier
     * enqueue, goes first. Two equal-priority requests with sequences 3 and 5 are taken in that
     * order. The 11 is the starting capacity, not a limit.
     */
    private final PriorityBlockingQueue<NetworkRequest<?>> queue = new PriorityBlockingQueue<>(11,
            (a, b) -> a.getPriority() != b.getPriority()
                    ? b.getPriority().compareTo(a.getPriority())
                    : Long.compare(a.sequence, b.sequence));
    private final AtomicLong sequence = new AtomicLong();
    /**
     * Keyed by URL alone and shared by all workers; an expired entry stays until a new answer for
     * its URL replaces it.
     */
    private final Map<String, CacheEntry> cache = new ConcurrentHashMap<>();

    /**
     * A kept GET answer, served for its URL until expires.
     */
    public static class CacheEntry
    {
        final NetworkResponse response;
        final long expires;

        public CacheEntry(NetworkResponse response, long expires)
        {
            this.response = response;
            this.expires = expires;
        }
    }

    /**
     * Synchronized so the instance and its workers are made only once; daemon threads do not keep
     * the process alive.
     */
    public static synchronized AuthManager getInstance()
    {
        if (instance == null)
        {
            instance = new AuthManager();
            for (int i = 0; i < WORKERS; i++)
            {
                Thread worker = new Thread(instance::work, "network-" + i);
                worker.setDaemon(true);
                worker.start();
            }
        }
        return instance;
    }

    public static OAuthData getOAuthData()
    {
        return oAuthData;
    }

    /**
     * Data with an access token sends on the requests that waited for sign-in.
     */
    public static void setOAuthData(OAuthData data)
    {
        oAuthData = data;
        if (data != null && data.getAccessToken() != null)
        {
            LoginNavigator.onSignedIn();
        }
    }

    public void enqueue(NetworkRequest<?> request)
    {
        // The sequence is stamped before adding so the comparator sees it; the AtomicLong keeps
        // numbers unique when several threads enqueue.
        request.sequence = sequence.incrementAndGet();
        queue.add(request);
    }

    private void work()
    {
        while (true)
        {
            try
            {
                process(queue.take());
            }
            catch (InterruptedException e)
            {
                return;
            }
        }
    }

    private <T> void process(NetworkRequest<T> request)
    {
        // A request canceled before a worker reaches it is dropped without any callback.
        if (request.isCanceled())
        {
            return;
        }
        // Only GETs whose request allows caching read or fill the cache.
        boolean cacheable = request.getMethod() == 0 && request.shouldCache();
        CacheEntry entry = cacheable ? cache.get(request.getUrl()) : null;
        NetworkResult<T> result;
        try
        {
            // A cached answer is used only before its expiry time, and it still goes through the
            // error check below.
            NetworkResponse response = entry != null && entry.expires > System.currentTimeMillis()
                    ? entry.response : perform(request);
            if (ErrorChecker.hasError(response))
            {
                result = NetworkResult.error(request.parseNetworkError(new RequestError(response)));
            }
            else
            {
                result = request.parseResponse(response);
                if (cacheable && result.cacheEntry != null)
                {
                    cache.put(request.getUrl(), result.cacheEntry);
                }
            }
        }
        catch (RequestError e)
        {
            result = NetworkResult.error(request.parseNetworkError(e));
        }
        catch (IOException | RuntimeException e)
        {
            // Other I/O and runtime failures become a NetworkFailure, so every outcome reaches
            // parseNetworkError.
            result = NetworkResult.error(request.parseNetworkError(new NetworkFailure(e)));
        }
        NetworkResult<T> delivered = result;
        new Handler(Looper.getMainLooper()).post(() ->
        {
            // Checked again because the request may be canceled while its answer waits for the
            // main thread.
            if (request.isCanceled())
            {
                return;
            }
            if (delivered.isSuccess())
            {
                request.deliver(delivered.result);
            }
            else
            {
                request.deliverError(delivered.error);
            }
        });
    }

    // Tries again on a timeout as the request's RetryPolicy allows.
    private NetworkResponse perform(NetworkRequest<?> request) throws IOException, AuthFailureException
    {
        RetryPolicy policy = request.getRetryPolicy();
        int timeout = policy.timeoutMs;
        for (int attempt = 0; ; attempt++)
        {
            try
            {
                return send(request, timeout);
            }
            catch (SocketTimeoutException e)
            {
                if (attempt >= policy.maxRetries)
                {
                    throw e;
                }
                // Each retry adds timeout × multiplier, so 2500 ms with a multiplier of 1.0 gives
                // 2500, 5000 and 10000. With maxRetries 1 there are two attempts in all. Only
                // timeouts retry; any other IOException passes straight out.
                timeout += (int) (timeout * policy.backoffMultiplier);
            }
        }
    }

    private NetworkResponse send(NetworkRequest<?> request, int timeout) throws IOException, AuthFailureException
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try
        {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod(METHODS[request.getMethod()]);
            // getHeaders may throw AuthFailureException, which process turns into an error
            // delivery.
            for (Map.Entry<String, String> header : request.getHeaders().entrySet())
            {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // A GET sends no body.
            if (request.getMethod() != 0 && request.getBody() != null)
            {
                connection.setDoOutput(true);
                // This is set after the request's own headers, so it replaces any Content-Type
                // they gave.
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream())
                {
                    out.write(request.getBody().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet())
            {
                // HttpURLConnection lists the status line under a null key, which is skipped; only
                // the first value of each header is kept, in a case-insensitive map.
                if (header.getKey() != null)
                {
                    headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            // Statuses of 400 and above read the error stream; when it is null, the body is an
            // empty array.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new NetworkResponse(status, in == null ? new byte[0] : in.readAllBytes(), headers);
        }
        finally
        {
            connection.disconnect();
        }
    }
}
