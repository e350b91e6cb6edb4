package de.talnolor.data.app;

import androidx.annotation.Nullable;

/**
 * The server's verdict on this app version, as kept by {@link ClientInfoStore}: the state, and a
 * message and a link for the user (both may be null, e.g. with the default OK state).
 */
public class ClientInfo {

    /**
     * Ordered by severity: a dialog shown from a minimal state is shown for every state above it.
     */
    public enum ClientInfoState {
        OK, ANNOTATED, DENIED
    }

    private final ClientInfoState versionState;
    private final String message;
    private final String url;

    public ClientInfo(ClientInfoState versionState, @Nullable String message, @Nullable String url) {
        this.versionState = versionState;
        this.message = message;
        this.url = url;
    }

    public ClientInfoState getVersionState() {
        return versionState;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    @Nullable
    public String getUrl() {
        return url;
    }
}
