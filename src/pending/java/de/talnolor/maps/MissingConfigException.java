package de.talnolor.maps;

import com.google.gson.o;

public class MissingConfigException extends o {

	public MissingConfigException(final String key) {
		// The message always names the missing key.
		super("missing configuration for key: " + key);
	}

}
