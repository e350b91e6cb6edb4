/*
 * Declares a single method b that returns an l0.
 */
package io.ktor.http;

public interface s0 {
    l0 b();
}
