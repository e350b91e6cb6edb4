package unnamed;

import java.time.Instant;

/**
 * A point in time, as the booking backend's consent fields take it (BookingService).
 */
public final class Timestamp {

    private final Instant instant;

    private Timestamp(Instant instant) {
        this.instant = instant;
    }

    public static Timestamp now() {
        return new Timestamp(Instant.now());
    }

    public String format(TimestampFormat format) {
        return format.format(instant);
    }
}
