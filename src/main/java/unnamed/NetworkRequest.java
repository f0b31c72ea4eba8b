/*
 * Holds one request's method, URL, body and two callbacks, plus the settings the queue reads:
 * retry policy, caching, a tag and a cancel flag. Subclasses turn a NetworkResponse into a
 * NetworkResult in parseResponse and may reshape failures in parseNetworkError. A result goes out
 * through deliver and a failure through deliverError.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

/**
 * A request that AuthManager's queue sends. Method codes: 0 GET, 1 POST, 2 PUT, 3 DELETE.
 */
public abstract class NetworkRequest<T> extends BaseRequest<T>
{
    private final int method;
    private final String url;
    private final String body;
    private final ResponseCallback<T> listener;
    private final ResponseCallback<T> errorListener;
    /**
     * The default is a 2500 ms first wait, one retry and multiplier 1, so by RetryPolicy's rule
     * the retry waits 2500 + 2500 = 5000 ms.
     */
    private RetryPolicy retryPolicy = new RetryPolicy(2500, 1, 1f);
    private boolean shouldCache = true;
    /**
     * It is volatile so that a cancel on one thread is seen at once by another thread reading
     * isCanceled, without locking.
     */
    private volatile boolean canceled;
    private Object tag;
    long sequence;

    public NetworkRequest(int method, String url, String body, ResponseCallback<T> listener, ResponseCallback<T> errorListener)
    {
        this.method = method;
        this.url = url;
        this.body = body;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    public int getMethod()
    {
        return method;
    }

    public String getUrl()
    {
        return url;
    }

    public String getBody()
    {
        return body;
    }

    public RetryPolicy getRetryPolicy()
    {
        return retryPolicy;
    }

    public void setRetryPolicy(RetryPolicy retryPolicy)
    {
        this.retryPolicy = retryPolicy;
    }

    public boolean shouldCache()
    {
        return shouldCache;
    }

    public void setShouldCache(boolean shouldCache)
    {
        this.shouldCache = shouldCache;
    }

    public Object getTag()
    {
        return tag;
    }

    public void setTag(Object tag)
    {
        this.tag = tag;
    }

    public void cancel()
    {
        canceled = true;
    }

    public boolean isCanceled()
    {
        return canceled;
    }

    /**
     * There are no extra headers by default. Overrides may throw AuthFailureException when they
     * cannot build them.
     */
    public Map<String, String> getHeaders() throws AuthFailureException
    {
        return Collections.emptyMap();
    }

    protected abstract NetworkResult<T> parseResponse(NetworkResponse response);

    /**
     * The default passes the error through unchanged. Overrides may return a different
     * RequestError, which deliverError then hands on.
     */
    protected RequestError parseNetworkError(RequestError error)
    {
        return error;
    }

    /**
     * Only listener.onResponse is called here and only errorListener.onError in deliverError, so
     * passing one callback as both gets both kinds. A null callback drops the value.
     */
    protected void deliver(T response)
    {
        if (listener != null)
        {
            listener.onResponse(response);
        }
    }

    public void deliverError(RequestError error)
    {
        if (errorListener != null)
        {
            errorListener.onError(error);
        }
    }
}
