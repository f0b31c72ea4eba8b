/*
 * An item for Adjust tracking: a float price, an integer quantity and an id, fixed at construction
 * and read by AdjustHelper.
 */
package unnamed;

public class AdjustItem
{
    final float price;
    final int quantity;
    final String id;

    public AdjustItem(float price, int quantity, String id)
    {
        this.price = price;
        this.quantity = quantity;
        this.id = id;
    }
}
