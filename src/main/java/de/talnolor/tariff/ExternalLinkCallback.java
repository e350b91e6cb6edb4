package de.talnolor.tariff;

/**
 * Callback for {@link ExternalLink} items
 */
public interface ExternalLinkCallback {
    /**
     * Called with the selected link.
     *
     * @param externalLink the selected link
     */
    void onLinkSelected(ExternalLink externalLink);
}
