/*
 * Extends DialogOptions with a policy, a credentials binder, a timeout and a retry count. All four
 * are copied from a RequestOptions.Builder after the DialogOptions constructor has read the same
 * builder.
 */
package unnamed;

public class RequestOptions extends DialogOptions {

    public final PairCallback policy;
    public final int timeout;
    public final CheckboxBinder credentials;
    /**
     * retries is the only field here not declared final, so it can change after construction; the
     * other three are fixed once built.
     */
    public int retries;

    public RequestOptions(Builder builder) {
        super(builder);
        credentials = builder.credentials;
        timeout = builder.timeout;
        retries = builder.retries;
        policy = builder.policy;
    }

    public PairCallback getPolicy() {
        return policy;
    }

    public CheckboxBinder getCredentials() {
        return credentials;
    }

    public int getRetries() {
        return retries;
    }

    public int getTimeout() {
        return timeout;
    }


    public static final class Builder extends DialogOptions.Builder {
        public CheckboxBinder credentials;
        public PairCallback policy;
        public int timeout;
        /**
         * Unset builder fields give timeout 0, retries 0 and null policy and credentials.
         */
        public int retries = 0;

        public Builder withCredentials(CheckboxBinder credentials) {
            this.credentials = credentials;
            return this;
        }

        public Builder withPolicy(PairCallback policy) {
            this.policy = policy;
            return this;
        }

        @Override
        public RequestOptions build() {
            return new RequestOptions(this);
        }

        public Builder withRetries(int retries) {
            this.retries = retries;
            return this;
        }

        public Builder withTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }
    }
}
