package unnamed;

/**
 * What parseResponse makes of an answer: the data with the cache entry to keep, or an error.
 */
public class NetworkResult<T>
{
    public final T result;
    public final AuthManager.CacheEntry cacheEntry;
    public final RequestError error;

    private NetworkResult(T result, AuthManager.CacheEntry cacheEntry, RequestError error)
    {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = error;
    }

    public static <T> NetworkResult<T> success(T result, AuthManager.CacheEntry cacheEntry)
    {
        return new NetworkResult<>(result, cacheEntry, null);
    }

    public static <T> NetworkResult<T> error(RequestError error)
    {
        return new NetworkResult<>(null, null, error);
    }

    public boolean isSuccess()
    {
        return error == null;
    }
}
