package de.talnolor.security.pinning.model;

import androidx.annotation.NonNull;

/**
 * One pin of a pin-set: the digest algorithm and the Base64 digest of a certificate's public key.
 * Two pins are equal when both parts are.
 */
public class Pin {

    private final String digestAlgorithm;
    private final String digest;

    public Pin(String digestAlgorithm, String digest) {
        this.digestAlgorithm = digestAlgorithm;
        this.digest = digest;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Pin)) return false;
        Pin other = (Pin) o;
        return digestAlgorithm.equals(other.digestAlgorithm) && digest.equals(other.digest);
    }

    @Override
    public int hashCode() {
        return 31 * digestAlgorithm.hashCode() + digest.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return digestAlgorithm + "/" + digest;
    }
}
