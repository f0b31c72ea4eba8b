package unnamed;

import java.util.UUID;

public class SessionIds
{
    // One id for each run of the app.
    private static final String sessionId = UUID.randomUUID().toString();

    public static String getSessionId()
    {
        return sessionId;
    }
}
