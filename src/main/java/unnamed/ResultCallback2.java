package unnamed;

/**
 * Outcome of a 3-D Secure authorisation page: the values it posts back, or a load failure.
 */
public interface ResultCallback2 {
    void onResult(String md, String paRes, String urlPrefix);

    void onLoadError(int errorCode, String description, String failingUrl);

    void onError(int progress);
}
