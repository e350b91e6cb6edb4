package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Default value (as its wire text) of an HCI model field that the backend may leave out.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiDefault {
	String value();
}
