package unnamed;

/**
 * Told which step the payment view asks for (2 = continue to payment, 4 = payment method list,
 * 6 = PIN login).
 */
public interface PurchaseActionListener {
    void onNavigate(int action);
}
