/*
 * Read-only language id and code; with no setters, JSON parsing fills them.
 */
package unnamed;

public class Language
{
    private int id;
    private String code;

    public int getId()
    {
        return id;
    }

    public String getCode()
    {
        return code;
    }
}
