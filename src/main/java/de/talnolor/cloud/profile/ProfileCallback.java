/*
 * Receives a ProfileStore together with a flag that tells whether the operation succeeded.
 */
package de.talnolor.cloud.profile;

public interface ProfileCallback {

    void onResult(ProfileStore store, boolean isOk);

}
