/*
 * Source-only marker annotation with no members or target restriction.
 */
package de.talnolor.ui.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Visibility {
}
