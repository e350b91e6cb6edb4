/*
 * Provides one lazily created ProfileRepository for the process, plus helpers that identify and
 * compare RequestProfiles by their JSON serialization. getRepository builds the repository on its
 * first call, choosing the cloud or local implementation from the CLOUD_PROFILES_ENABLED config
 * flag, and keeps it in a static field. computeProfileId and areProfilesEqual each serialize with
 * a new JsonProfileSerializer, so profiles with identical serialized text get the same ID and
 * compare as equal.
 */
package de.talnolor.storage.profile;

import androidx.annotation.NonNull;
import android.util.Log;

import de.talnolor.app.MainConfig;
import de.talnolor.utils.ByteArrayTools;
import de.talnolor.utils.SerializerUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class ProfileStorage {

    private static ProfileRepository repository;

    private ProfileStorage() {
    }

    public static ProfileRepository getRepository() {
        if (repository == null)
            repository = createRepository();
        return repository;
    }

    /**
     * Creates an instance of ProfileRepository depending if CLOUD_PROFILES_ENABLED in
     * MainConfig.
     *
     * @return an instance of ProfileRepository
     */
    private static ProfileRepository createRepository() {
        // The flag is read only when the repository is first created; a later change to the config
        // does not replace the cached instance.
        return MainConfig.getInstance().getBool("CLOUD_PROFILES_ENABLED", false) ?
                new CloudProfileRepository() :
                new LocalProfileRepository(new JsonProfileSerializer());
    }

    /**
     * Generates an ID from a hash (SHA-1, MD5 as fallback) of the {@link RequestProfile}'s
     * serialized form.
     *
     * @param profile the profile.
     * @return the ID.
     */
    @NonNull
    static String computeProfileId(@NonNull RequestProfile profile) {
        String profileString = new JsonProfileSerializer().serialize(profile);
        String id;
        MessageDigest crypter;
        try {
            crypter = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            Log.e("ProfileStorage", "Error while generating ID! Falling back to MD5...");
            try {
                crypter = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException ex) {
                Log.e("ProfileStorage", "Error while generating ID! No Fallback left!");
                throw new RuntimeException(e);
            }
        }
        crypter.reset();
        byte[] toEncrypt = ByteArrayTools.codeStringToByteArray(profileString);
        byte[] hash = crypter.digest(toEncrypt);

        // The ID is the Base64 form of the digest, which is 20 bytes with SHA-1 and 16 bytes with
        // the MD5 fallback.
        id = SerializerUtils.encodeBase64(hash);
        return id;
    }

    public static boolean areProfilesEqual(RequestProfile lhs, RequestProfile rhs) {
        ProfileSerializer serializer = new JsonProfileSerializer();
        if (lhs == null) {
            return rhs == null;
        } else {
            return rhs != null && serializer.serialize(lhs).equals(serializer.serialize(rhs));
        }
    }
}
