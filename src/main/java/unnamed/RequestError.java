package unnamed;

/**
 * A failed request. response is null when no answer came.
 */
public class RequestError extends Exception
{
    public final NetworkResponse response;

    public RequestError(NetworkResponse response)
    {
        this.response = response;
    }

    public RequestError(Throwable cause)
    {
        super(cause);
        this.response = null;
    }
}
