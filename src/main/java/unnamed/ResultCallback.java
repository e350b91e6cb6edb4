package unnamed;

/**
 * Single-method callback that receives a UserPaymentMethod result.
 */
public interface ResultCallback {
    void onResult(UserPaymentMethod method);
}
