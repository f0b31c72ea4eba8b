package unnamed;

/**
 * The restaurant chain a vendor belongs to.
 */
public class Chain
{
    public int id;
    public String name;
}
