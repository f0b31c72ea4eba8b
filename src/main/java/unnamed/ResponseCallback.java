package unnamed;

/**
 * Gets a request's result, or its error, on the main thread.
 */
public interface ResponseCallback<T>
{
    void onResponse(T response);

    void onError(RequestError error);
}
