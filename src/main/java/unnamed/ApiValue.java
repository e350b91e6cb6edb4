package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Wire value of an HCI enum constant in the backend's JSON protocol.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiValue {
	String value();
}
