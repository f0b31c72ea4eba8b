package unnamed;

/**
 * The id of the card the server stored from the encrypted card data.
 */
public class EncryptedPaymentResponse
{
    public long id;
}
