package unnamed;

import android.content.Context;

/**
 * What an error dialog shows (ErrorDialogs.showErrorFromResult): the message, a fallback text for
 * an empty message, the process or source the error came from (tracked with it), and what runs
 * when the dialog closes. The builder takes each value under the names its callers use.
 */
public final class PaymentRequest {

    private final Context context;
    private final String message;
    private final String fallbackMessage;
    private final String detail;
    private final NoOpCallback listener;

    PaymentRequest(Builder builder) {
        context = builder.context;
        message = builder.message;
        fallbackMessage = builder.fallbackMessage;
        detail = builder.detail;
        listener = builder.listener;
    }

    public Context getContext() { return context; }
    public String getMessage() { return message; }
    public String getFallbackMessage() { return fallbackMessage; }
    /** The process or source of the error. */
    public String getDetail() { return detail; }
    public NoOpCallback getListener() { return listener; }

    public static final class Builder {
        private Context context;
        private String message;
        private String fallbackMessage;
        private String detail;
        private NoOpCallback listener;

        public Builder setContext(Context context) { this.context = context; return this; }
        public Builder setActivity(Context activity) { return setContext(activity); }

        /** The message to show. */
        public Builder setMessage(String message) { this.message = message; return this; }
        public Builder setToken(String message) { return setMessage(message); }

        /** Shown when the message is empty. */
        public Builder setReference(String fallbackMessage) { this.fallbackMessage = fallbackMessage; return this; }
        public Builder setDetail(String fallbackMessage) { return setReference(fallbackMessage); }

        /** The process or source the error came from. */
        public Builder setSource(String source) { this.detail = source; return this; }
        public Builder setDescription(String source) { return setSource(source); }
        public Builder setProcessName(String source) { return setSource(source); }

        public Builder setHandler(NoOpCallback listener) { this.listener = listener; return this; }
        public Builder setCallback(NoOpCallback listener) { return setHandler(listener); }

        public PaymentRequest build() { return new PaymentRequest(this); }
    }
}
