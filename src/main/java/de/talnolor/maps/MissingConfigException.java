/*
 * Signals a missing configuration key as a Gson parse error.
 */
package de.talnolor.maps;

import com.google.gson.JsonParseException;

public class MissingConfigException extends JsonParseException {

	public MissingConfigException(final String key) {
		super("missing configuration for key: " + key);
	}

}
