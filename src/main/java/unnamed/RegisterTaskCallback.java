package unnamed;

/**
 * Told whether the mobile number check was accepted (with its process reference) or cancelled.
 */
public interface RegisterTaskCallback {
    void onNumberAccepted(String procref);

    void onCencelled();
}
