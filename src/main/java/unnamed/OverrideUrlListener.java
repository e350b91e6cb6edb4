package unnamed;

/**
 * Decides whether a web view leaves a URL to the caller instead of loading it.
 */
public interface OverrideUrlListener {
    boolean shouldOverrideUrlLoading(String url);
}
