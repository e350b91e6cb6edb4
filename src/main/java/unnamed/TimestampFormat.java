package unnamed;

import java.time.Instant;
import java.time.format.DateTimeFormatter;

/**
 * How a {@link Timestamp} is written as text.
 */
public final class TimestampFormat {

    private final DateTimeFormatter formatter;

    private TimestampFormat(DateTimeFormatter formatter) {
        this.formatter = formatter;
    }

    /**
     * ISO 8601 in UTC, e.g. 2024-05-01T10:15:30Z.
     */
    public static TimestampFormat defaultFormat() {
        return new TimestampFormat(DateTimeFormatter.ISO_INSTANT);
    }

    String format(Instant instant) {
        return formatter.format(instant);
    }
}
