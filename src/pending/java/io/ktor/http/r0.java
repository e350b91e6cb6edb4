/*
 * Declares a single method b that returns a k0.
 */
package io.ktor.http;

public interface r0 {
    k0 b();
}
