package unnamed;

/**
 * The request got no usable answer: no connection, a timeout, or a body it could not decode.
 */
public class NetworkFailure extends RequestError
{
    public NetworkFailure(Throwable cause)
    {
        super(cause);
    }
}
