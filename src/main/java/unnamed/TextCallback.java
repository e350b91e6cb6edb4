package unnamed;

/**
 * Receives the outcome of a fingerprint prompt: onClick on success, onResult with an error text.
 */
public interface TextCallback {
    void onClick();

    void onResult(CharSequence text);
}
