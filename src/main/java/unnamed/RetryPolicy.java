package unnamed;

/**
 * The queue waits timeoutMs for the first answer. On a timeout it tries again up to maxRetries
 * times, each time waiting backoffMultiplier times longer on top of the last wait.
 */
public class RetryPolicy
{
    public final int timeoutMs;
    public final int maxRetries;
    public final float backoffMultiplier;

    public RetryPolicy(int timeoutMs, int maxRetries, float backoffMultiplier)
    {
        this.timeoutMs = timeoutMs;
        this.maxRetries = maxRetries;
        this.backoffMultiplier = backoffMultiplier;
    }
}
