package de.talnolor.cloud.util;

/**
 * An exception is thrown in case the CloudService is not initialized or
 * configured properly
 */
public class InitializationException extends Exception {
	/**
	 * A fixed serialVersionUID keeps serialized instances compatible when the class changes.
	 */
	private static final long serialVersionUID = -5859549638211659988L;

	public InitializationException() {
		this("CloudService not initialized");
	}

	public InitializationException(String detailMessage) {
		super(detailMessage);
	}
}
