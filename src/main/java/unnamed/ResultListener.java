package unnamed;

/**
 * Receives either a parser for a successful result or an error text.
 */
public interface ResultListener {
    void onResult(TokenParser parser);
    void onError(String error);
}
