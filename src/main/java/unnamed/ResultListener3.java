/*
 * Callback interface with separate success and failure outcomes, each given the url involved.
 */
package unnamed;

public interface ResultListener3 {
    void onSuccess(String url);
    void onFailure(String url);
}
