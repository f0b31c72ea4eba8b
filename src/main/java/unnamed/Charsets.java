package unnamed;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the charset and the cache rules of an answer from its headers.
 */
public class Charsets
{
    private static final Pattern CHARSET = Pattern.compile("charset=\"?([^;\"\\s]+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern MAX_AGE = Pattern.compile("max-age=(\\d+)");

    public static String parseCharset(Map<String, String> headers)
    {
        String contentType = headers == null ? null : headers.get("Content-Type");
        if (contentType != null)
        {
            Matcher matcher = CHARSET.matcher(contentType);
            if (matcher.find())
            {
                return matcher.group(1);
            }
        }
        return "UTF-8";
    }

    /**
     * The entry the queue keeps, or null when Cache-Control gives no max-age or forbids keeping.
     */
    public static AuthManager.CacheEntry parseCacheHeaders(NetworkResponse response)
    {
        String cacheControl = response.headers == null ? null : response.headers.get("Cache-Control");
        if (cacheControl == null || cacheControl.contains("no-cache") || cacheControl.contains("no-store"))
        {
            return null;
        }
        Matcher matcher = MAX_AGE.matcher(cacheControl);
        if (!matcher.find())
        {
            return null;
        }
        return new AuthManager.CacheEntry(response, System.currentTimeMillis() + Long.parseLong(matcher.group(1)) * 1000);
    }
}
