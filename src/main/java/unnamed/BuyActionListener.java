package unnamed;

/**
 * Told which action of the buy-with-payment-method view was tapped (the action codes of the
 * view's buttons).
 */
public interface BuyActionListener {
    void onAction(int action);
}
