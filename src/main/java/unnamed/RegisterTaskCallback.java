package unnamed;

/**
 * Told by RegisterTask2 how the check of a mobile number ended: accepted by the server (with the
 * type it reports), not taken up (cancelled), or answered with an error token.
 */
public interface RegisterTaskCallback {
    void onNumberAccepted(String procref);

    void onCencelled();

    void onPinRequested(String token);
}
