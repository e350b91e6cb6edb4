package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * HCI interface version (extension) to which a field belongs, e.g. "SMARTVMS.1".
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Extension {
	String value();
}
