package unnamed;

/**
 * Callback receiving the result text on success or an error message on failure.
 */
public interface StringResultListener {
    void onSuccess(String result);
    void onFailure(String errorMessage);
}
