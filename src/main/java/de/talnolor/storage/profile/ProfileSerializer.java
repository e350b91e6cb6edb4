package de.talnolor.storage.profile;

import androidx.annotation.NonNull;

/**
 * Interface for serializing and deserializing RequestProfiles.
 */
interface ProfileSerializer {

    /**
     * Serializes a profile to String
     *
     * @param profile the profile to be serialized
     * @return a String which represents the profile
     */
    @NonNull
    String serialize(@NonNull RequestProfile profile);


    /**
     * Deserializes the given String to a RequestProfile object.
     *
     * @param profileAsString a String which represents the profile
     * @return profile parsed from string
     */
    @NonNull
    RequestProfile deserialize(@NonNull String profileAsString);

    /**
     * Internal exception which stores the error for the user.
     */
    class ProfileSerializerException extends RuntimeException {

        /**
         * Unchecked, so callers of serialize and deserialize need not declare it. Keeps both the
         * message and the cause. The package-private constructor means it is only thrown from this
         * package.
         */
        ProfileSerializerException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }
    }
}
