package unnamed;

/**
 * The request's headers could not be made.
 */
public class AuthFailureException extends RequestError
{
    public AuthFailureException(Throwable cause)
    {
        super(cause);
    }
}
