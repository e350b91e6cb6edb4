package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * The claims of an access token's payload that the app reads.
 */
public class TokenPayload {

    /** Expiry as seconds since 1970, as the token gives it. */
    @SerializedName("exp")
    private String expiration;

    public String getExpiration() {
        return expiration;
    }
}
