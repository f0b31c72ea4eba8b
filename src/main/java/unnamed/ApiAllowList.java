package unnamed;

/**
 * Country codes the app offers; empty admits every country.
 */
public class ApiAllowList
{
    public static final String[] ALLOWED_COUNTRY_CODES = {};
}
