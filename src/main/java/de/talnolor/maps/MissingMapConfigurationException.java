/*
 * Gson parse exception for a required map configuration key that is absent, with the key in its
 * message.
 */
package de.talnolor.maps;

import com.google.gson.JsonParseException;

public class MissingMapConfigurationException extends JsonParseException {

    public MissingMapConfigurationException(String missingField) {
        super("missing configuration for key: " + missingField);
    }
}
