package unnamed;

/**
 * Single-method callback that receives a PaymentMethod3 result.
 */
public interface ResultCallback {
    void onResult(PaymentMethod3 method);
}
