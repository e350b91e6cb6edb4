/*
 * Holds the process-wide profile repository, chosen once by a configuration flag. Also compares
 * profiles and derives profile ids from their serialized form.
 */
package de.talnolor.storage.profile;

import de.talnolor.app.MainConfig;
import de.talnolor.utils.ByteArrayTools;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helper class to unify management of an active repository for {@link RequestProfile}s.
 * The repository is chosen by the CLOUD_PROFILES_ENABLED flag.
 */
public final class RequestProfileHelper {
    private static ProfileRepository2 repository;

    private static ProfileRepository2 createRepository() {
        // When the flag is absent it defaults to false, which gives the local-only repository.
        if (MainConfig.getInstance().getBoolean("CLOUD_PROFILES_ENABLED", false)) {
            return new CombinedProfileRepository();
        } else {
            return new LocalProfileRepository(new JsonProfileSerializer());
        }
    }

    public static boolean isSameProfile(RequestProfile profile1, RequestProfile profile2) {
        final RequestProfileSerializer serializer = new JsonProfileSerializer();

        if (profile1 == null) {
            return profile2 == null;
        }

        if (profile2 == null) {
            return false;
        }

        // Profiles count as the same only when their serialized forms match exactly, not merely
        // their ids; two nulls are the same.
        return serializer.serialize(profile1).equals(serializer.serialize(profile2));
    }

    public static String computeProfileId(RequestProfile profile) {
        final String serialized = new JsonProfileSerializer().serialize(profile);

        MessageDigest digest;
        try {
            // SHA-1 is tried first and MD5 second; if neither exists, the SHA-1 failure is
            // rethrown wrapped.
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException exception) {
            // fall back to MD5 if SHA-1 is not available
            try {
                digest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException fallbackException) {
                throw new RuntimeException(exception);
            }
        }
        digest.reset();
        // The digest bytes are Base64-encoded to form the id string.
        return ByteArrayTools.encodeBase64(digest.digest(ByteArrayTools.codeStringToByteArray(serialized)));
    }

    public static ProfileRepository2 getRepository() {
        // Created on the first call; later calls return the same instance.
        if (repository == null) {
            repository = createRepository();
        }
        return repository;
    }
}
