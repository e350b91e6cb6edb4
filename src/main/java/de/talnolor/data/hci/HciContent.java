/*
 * Wraps a content string together with an ExternalLinkContentType. One constructor translates the
 * HCI content type enum into the app's link type, and the other takes the app's type as given.
 * Both the type and the text can still be changed later through the ContentObject setters.
 */
package de.talnolor.data.hci;

import de.talnolor.data.ContentObject;
import de.talnolor.data.ExternalLinkContentType;
import de.talnolor.hci.model.HCIContentType;

public class HciContent implements ContentObject {

    private ExternalLinkContentType type;
    private String content;

    public HciContent(HCIContentType cotype, String content) {
        // Each listed HCI type maps to the link type of the same meaning. UNDEF and any constant
        // not listed both become WITHOUT_CONTENT, so type is never left null. A null cotype makes
        // the switch throw NullPointerException.
        switch (cotype) {
            case HTML:
                type = ExternalLinkContentType.HTML;
                break;
            case UNDEF:
                type = ExternalLinkContentType.WITHOUT_CONTENT;
                break;
            case URL_APP:
                type = ExternalLinkContentType.URL_APP;
                break;
            case URL_EXT:
                type = ExternalLinkContentType.URL_EXT;
                break;
            case URL_INT:
                type = ExternalLinkContentType.URL_INT;
                break;
            case URL_UNIVERSAL:
                type = ExternalLinkContentType.URL_UNIVERSAL;
                break;
            // This is the one case whose name changes: LIB_TARIFF maps to TARIFF_WITH_LIB.
            case LIB_TARIFF:
                type = ExternalLinkContentType.TARIFF_WITH_LIB;
                break;
            default:
                // consume unknowns
                type = ExternalLinkContentType.WITHOUT_CONTENT;
                break;
        }

        this.content = content;
    }

    /**
     * The type is stored without any mapping, so a null type stays null.
     */
    public HciContent(ExternalLinkContentType type, String content) {
        this.type = type;
        this.content = content;
    }

    @Override
    public ExternalLinkContentType getType() {
        return this.type;
    }

    @Override
    public void setType(ExternalLinkContentType type) {
        this.type = type;
    }

    @Override
    public String getContent() {
        return this.content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

}
