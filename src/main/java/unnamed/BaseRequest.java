package unnamed;

/**
 * The queue's view of a request: it takes requests of higher priority first.
 */
public abstract class BaseRequest<T>
{
    public enum Priority
    {
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE
    }

    public Priority getPriority()
    {
        return Priority.NORMAL;
    }
}
