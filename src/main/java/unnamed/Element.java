package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a field of an HCI model class that is part of the backend's JSON protocol.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Element {
}
