package unnamed;

/**
 * The payment chosen for the cart.
 */
public class Payment
{
    public String code;
}
