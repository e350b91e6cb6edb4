package unnamed;

/**
 * What is known about an error beyond its message, for ErrorTracker.
 */
public final class ErrorDetails {
    private final String detail;

    ErrorDetails(Builder builder) {
        this.detail = builder.detail;
    }

    public String getDetail() {
        return detail;
    }

    public static final class Builder {
        private String detail;

        public Builder setDetail(String detail) {
            this.detail = detail;
            return this;
        }

        public ErrorDetails build() {
            return new ErrorDetails(this);
        }
    }
}
