package unnamed;

/**
 * Posted on the EventBus when the API says the chosen location is not valid.
 */
public class LocationInvalidEvent
{
    public final int reason;

    public LocationInvalidEvent(int reason)
    {
        this.reason = reason;
    }
}
