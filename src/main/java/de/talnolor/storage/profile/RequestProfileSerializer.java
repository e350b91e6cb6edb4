package de.talnolor.storage.profile;

/**
 * Used for storing and loading a {@link RequestProfile} from a local storage.
 */
public interface RequestProfileSerializer {
    /**
     * Serialize a {@link RequestProfile} for storage
     */
    String serialize(RequestProfile profile);

    /**
     * Deserialize a {@link RequestProfile} from the given serialized profile.
     */
    RequestProfile deserialize(String serializedProfile);

    /**
     * Exception used for de/serialization issues.
     */
    class RequestProfileSerializationException extends RuntimeException {
        /**
         * It is unchecked, so serialize and deserialize can throw it without declaring it.
         */
        public RequestProfileSerializationException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
