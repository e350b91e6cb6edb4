package de.talnolor.data;

/**
 * Export Type for options based on URIRequestHandler (currently
 * used to export connections and stationtables).
 */
public enum ExportMode {
    /**
     * E.g. share by SMS link or add by SMB link
     */
    SMS,
    /**
     * share by mail link
     */
    MAIL,
    /**
     * add to calendar link
     */
    CALENDAR,
}
