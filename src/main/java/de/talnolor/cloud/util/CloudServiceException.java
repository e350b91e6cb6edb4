/*
 * Checked exception; the no-argument constructor uses the message "CloudService not initialized".
 */
package de.talnolor.cloud.util;

public class CloudServiceException extends Exception {

    private static final long serialVersionUID = -5859549638211659988L;

    public CloudServiceException() {
        this("CloudService not initialized");
    }

    public CloudServiceException(String message) {
        super(message);
    }
}
