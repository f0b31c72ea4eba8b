/*
 * Any status outside 200–299 counts as an error, so 304 and 404 both do.
 */
package unnamed;

public class ErrorChecker
{
    public static boolean hasError(NetworkResponse response)
    {
        return response.statusCode < 200 || response.statusCode > 299;
    }
}
