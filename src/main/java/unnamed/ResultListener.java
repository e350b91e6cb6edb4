package unnamed;

/**
 * Receives either the subscription data of a successful token request or an error text.
 */
public interface ResultListener {
    void onResult(AboInfo info);
    void onError(String error);
}
