/*
 * Declares a check whether a URL is accepted and a handler for it.
 */
package unnamed;

public interface UrlFilter {
    boolean accepts(String url);

    void handle(String url);
}
