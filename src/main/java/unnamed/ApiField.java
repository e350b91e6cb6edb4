package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a field of an HCI model class that the backend's JSON protocol carries.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiField {
}
