package unnamed;

/**
 * Two-way outcome without a value.
 */
public interface ResultListener2 {
    void onSuccess();

    void onFailure();
}
