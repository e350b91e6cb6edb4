package de.talnolor.formatter;

import de.talnolor.data.request.connection.ConnectionRequest;

/**
 * Create human readable string representation describing a
 * {@link ConnectionRequest}
 */
public interface RequestFormatter {

    /**
     * Returns a String, unlike the CharSequence and Spannable results of the other formatters.
     */
    String formatRequest(ConnectionRequest request);

}
