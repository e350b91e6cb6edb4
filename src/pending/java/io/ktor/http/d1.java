/*
 * Declares an a0 subtype that adds a single method c returning a c1.
 */
package io.ktor.http;

import io.ktor.util.a0;

public interface d1 extends a0 {
    c1 c();
}
